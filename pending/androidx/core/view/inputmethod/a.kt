package androidx.core.view.inputmethod

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Canvas
import android.os.Bundle
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.view.View

import androidx.activity.result.c
import androidx.concurrent.futures.l
import androidx.core.view.accessibility.p
import androidx.core.view.g
import androidx.credentials.playservices.HiddenActivity
import androidx.datastore.core.f0
import androidx.fragment.app.t0
import androidx.health.connect.client.records.k
import androidx.health.connect.client.records.x
import androidx.health.platform.client.impl.ipc.e
import androidx.sqlite.db.d
import androidx.sqlite.db.framework.h

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.TaskExtKt
import com.google.android.fhir.datacapture.views.`QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`
import com.google.android.fhir.db.impl.DatabaseConfig
import com.google.android.fhir.db.impl.DatabaseImpl
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.obvono.libraries.common.splash.SplashActivity

import java.lang.reflect.Constructor
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

import kotlin.system.exitProcess

import kotlinx.coroutines.H
import kotlinx.coroutines.s0

import org.json.JSONException

/**
 * Shared callback: [a] selects which behaviour runs, [b] is the object it works on.
 */
class a(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : OnSuccessListener<Any?>,
    e<IInterface, Any?>,
    l<Any?>,
    d,
    SynchronizationGuard.CriticalSection<Any?>,
    OnCanceledListener,
    t0,
    p<androidx.core.view.accessibility.h>,
    MaterialShapeDrawable.OnCornerSizeChangeListener,
    CanvasCompat.CanvasOperation,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    ObjectConstructor<Any?>,
    c<Any?>
{
    /**
     * Code 27 treats b as a Constructor; every other code treats it as a Class.
     */
    override fun construct(): Any? {
        return when (a) {
            27 -> {
                @Suppress("UNCHECKED_CAST")
                ConstructorConstructor.s(b as Constructor<Any>)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                ConstructorConstructor.e(b as Class<Any>)
            }
        }
    }

    // Leaves the app: moves the task to the back and ends the process.
    override fun a(result: Any?) {
        // b must be a SplashActivity; any other value throws ClassCastException.
        val activity: Activity = b as SplashActivity
        // The cast only checks the result type; a result of another type throws before the process
        // exits.
        result as androidx.activity.result.b
        x.d(activity)
        activity.moveTaskToBack(true)
        // exitProcess never returns, so the task has to be moved back before it.
        exitProcess(0)
    }

    override fun onCornerSizeChange(cornerSize: Float) {
        val materialButton = b as MaterialButton
        MaterialButton.b(materialButton, cornerSize)
    }

    override fun perform(view: View, arguments: androidx.core.view.accessibility.h?): Boolean {
        val bottomSheetDragHandleView = b as BottomSheetDragHandleView

        return BottomSheetDragHandleView.c(bottomSheetDragHandleView, view)
    }

    override fun run(canvas: Canvas) {

        // Only code 18 means MaskableFrameLayout; any other code casts b to NavigationView.
        when (a) {
            18 -> {
                val maskBehaviorEligibleFrameLayout = b as MaskableFrameLayout
                MaskableFrameLayout.b(maskBehaviorEligibleFrameLayout, canvas)
            }

            else -> {

                val navigationBarView = b as NavigationView
                NavigationView.a(navigationBarView, canvas)
            }
        }


    }

    @Suppress("UNCHECKED_CAST")
    override fun then(result: Any?): Task<Any?> {
        val fetchResponse = b as ConfigFetchHandler.FetchResponse
        val container = result as ConfigContainer
        return ConfigFetchHandler.b(fetchResponse, container) as Task<Any?>
    }

    @Throws(InterruptedException::class, ExecutionException::class, JSONException::class)
    override fun then(result: Task<Any?>): Any? {
        // Codes 22 to 24 pick the handler. Any other code treats b as a SuccessContinuation, so b
        // must match the code or the cast throws.
        return when (a) {
            22 -> {
                val sessionReportingCoordinator = b as SessionReportingCoordinator
                SessionReportingCoordinator.b(sessionReportingCoordinator, result)
            }

            23 -> {
                val countDownLatch = b as CountDownLatch
                Utils.a(countDownLatch, result)
            }

            24 -> {
                val runnable = b as Runnable
                CrashlyticsWorker.d(runnable, result)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val continuation  = b as SuccessContinuation<Any?,Any?>
                CrashlyticsWorker.e(continuation, result)
            }
        }
    }

    /**
     * The completer is not completed here. It is passed with the deferred to a handler registered
     * through invokeOnCompletion.
     */
    override fun d(completer: androidx.concurrent.futures.k<Any?>): Any {
        val deferred: s0 = b as H<*>

        deferred.invokeOnCompletion(f0(4, completer, deferred))

        return "Deferred.asListenableFuture"
    }

    override fun c(config: androidx.sqlite.db.c): androidx.sqlite.db.e {

        return when (a) {

            8 -> {
                val context = b as Context
                val callback = config.b
                val configuration = config.c
                // A null or empty config.b is rejected here, before h is built.
                if (callback == null || callback.isEmpty()) {
                    throw IllegalArgumentException(
                        "Must set a non-null database name to a configuration that" +
                                " uses the no backup directory."
                    )
                }
                h(context, callback, configuration, true, true)
            }

            else -> {
                val db = b as DatabaseConfig
                DatabaseImpl.a(db, config)
            }

        }
    }

    override fun execute(): Any? {
        // Codes 9 to 11 pick the store or the uploader; any other code treats b as a
        // WorkInitializer.
        return when (a) {

            9 -> {
                val eventStore = b as EventStore
                eventStore.cleanUp()
            }

            10 -> {

                val eventStore = b as ClientHealthMetricsStore
                eventStore.loadClientMetrics()
            }

            11 -> {
                val uploader = b as Uploader
                Uploader.c(uploader)
            }

            else -> {
                val initializer = b as WorkInitializer
                WorkInitializer.a(initializer)
            }
        }
    }

    override fun handle(provider: Provider<Any?>) {

        // Code 20 means the native component proxy; any other code casts b to
        // CrashlyticsRemoteConfigListener.
        when (a) {

            20 -> {

                val nativeComponentDeferredProxy =
                    b as CrashlyticsNativeComponentDeferredProxy
                CrashlyticsNativeComponentDeferredProxy.b(nativeComponentDeferredProxy, provider)
            }

            else -> {

                val remoteConfigDeferredProxy = b as CrashlyticsRemoteConfigListener
                RemoteConfigDeferredProxy.a(remoteConfigDeferredProxy, provider)

            }
        }
    }

    override fun onSuccess(authorizationResponse: Any?) {

        val callback = b as androidx.credentials.playservices.c
        // Every code, unknown ones included, ends the same way: the response goes to the callback
        // unchanged.
        when (a) {
            1 -> {
                HiddenActivity.c
                callback.invoke(authorizationResponse)
            }

            2 -> {
                HiddenActivity.c
                callback.invoke(authorizationResponse)
            }

            3 -> {
                HiddenActivity.c
                callback.invoke(authorizationResponse)
            }

            else -> {
                HiddenActivity.c
                callback.invoke(authorizationResponse)
            }
        }
    }


    override fun onCanceled() {

        // b must be a function taking no arguments, or the cast throws.
        @Suppress("UNCHECKED_CAST")
        val function0 = b as () -> Unit
        TaskExtKt.c(function0)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        `QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`.a(
            b as `QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`,
            requestKey,
            result
        )
    }

    @Throws(RemoteException::class)
    override fun b(executor: IInterface, future: SettableFuture<Any?>) {

        when (a) {
            5 -> {
                val adapter = b as androidx.health.platform.client.impl.c
                val service = executor as androidx.health.platform.client.service.c
                val pkgName: String = adapter.g
                // The token comes from app-private preferences and is null when none has been
                // stored.
                val token: String? = run {
                    val prefs: SharedPreferences = adapter.f
                        .getSharedPreferences("PermissionTokenManager.healthdata", Context.MODE_PRIVATE)
                    prefs.getString("token", null)
                }
                val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
                // getMyMemoryState fills the passed object with this process's importance.
                ActivityManager.getMyMemoryState(runningAppProcessInfo)
                val importance = runningAppProcessInfo.importance
                // Visible, foreground and foreground-service importance count as foreground; every
                // lower importance counts as background.
                val isForeground =
                    importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE

                val rev =
                    androidx.health.platform.client.request.a(pkgName, 112, token, isForeground)

                val cb = androidx.health.platform.client.impl.a(future, 1)

                // Binder call 9 on IHealthDataService with the request and the result callback.
                val proxy = service as androidx.health.platform.client.service.a
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    // The token must match the descriptor the service checks, or the service
                    // refuses the call.
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    k.h(data, rev)
                    data.writeStrongInterface(cb)
                    // Flag 0 makes the call synchronous, so the reply parcel is filled before
                    // transact returns.
                    proxy.a.transact(9, data, reply, 0)
                    // Rethrows, on this side, an exception the service wrote into the reply.
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            else -> {
                // The cast only checks b's type; a mismatch throws ClassCastException and the
                // future is not set by this call.
                b as g
                future.set(g.b(executor))
            }
        }



    }

}
