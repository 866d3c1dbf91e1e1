/*
 * One adapter class implements many single-method callback interfaces from Play services Tasks,
 * Firebase, Health client IPC, SQLite, Gson and AndroidX. Each method casts target to the type its
 * job needs and forwards to it. kind picks between variants only in construct, then(Task),
 * execute() and execute(IInterface, future); the other methods ignore it. Both fields are set once
 * in the constructor and never change, so an instance carries no other state. Nothing checks at
 * construction that target matches kind, so a mismatch surfaces as a ClassCastException only when
 * the method is called.
 */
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

import androidx.activity.result.ActivityResultCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentResultListener
import androidx.health.platform.client.SdkConfig
import androidx.health.platform.client.error.ErrorStatus
import androidx.health.platform.client.impl.ipc.RemoteFutureOperation
import androidx.health.platform.client.impl.ipc.RemoteOperation
import androidx.health.platform.client.request.RequestContext
import androidx.health.platform.client.service.IHealthDataService
import androidx.health.platform.client.service.IRevokeAllPermissionsCallback
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.TaskExtKt
import com.google.android.fhir.datacapture.views.`QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.obvono.libraries.common.splash.SplashActivity

import java.lang.reflect.Constructor
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

import kotlin.system.exitProcess

import kotlinx.coroutines.Job

import org.json.JSONException

/**
 * Shared callback: [kind] selects which behaviour runs, [target] is the object it works on.
 */
class a(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : OnSuccessListener<Any?>,
    RemoteFutureOperation<IInterface, Any?>,
    CallbackToFutureAdapter.Resolver<Any?>,
    SupportSQLiteOpenHelper.Factory,
    SynchronizationGuard.CriticalSection<Any?>,
    OnCanceledListener,
    FragmentResultListener,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    ObjectConstructor<Any?>,
    ActivityResultCallback<Any?>
{
    /**
     * Code 27 treats target as a Constructor; every other code treats it as a Class.
     */
    override fun construct(): Any? {
        // Code 27 runs the no-argument constructor through reflection. The other path asks Gson's
        // UnsafeAllocator for an instance without running any constructor, so its fields keep
        // their default values.
        return when (kind) {
            27 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Constructor<Any>).newInstance()
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                UnsafeAllocator.INSTANCE.newInstance(target as Class<Any>)
            }
        }
    }

    // Leaves the app: moves the task to the back and ends the process.
    override fun onActivityResult(result: Any?) {
        // target must be a SplashActivity; any other value throws ClassCastException.
        val activity: Activity = target as SplashActivity
        result as androidx.activity.result.ActivityResult
        // The task's activities are finished first and the task is moved back. exitProcess(0) then
        // ends the process, so this method never returns normally.
        ActivityCompat.finishAffinity(activity)
        activity.moveTaskToBack(true)
        exitProcess(0)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(result: Any?): Task<Any?> {
        // The returned task is already complete and holds the fetch response from target. result
        // is only cast, which throws unless it is a ConfigContainer.
        val fetchResponse = target as ConfigFetchHandler.FetchResponse
        val container = result as ConfigContainer
        return Tasks.forResult(fetchResponse) as Task<Any?>
    }

    @Throws(InterruptedException::class, ExecutionException::class, JSONException::class)
    override fun then(result: Task<Any?>): Any? {
        // Codes 23 and 24 pick the handler. Any other code treats target as a SuccessContinuation, so target
        // must match the code or the cast throws.
        return when (kind) {
            // Counts the latch down whatever the outcome of the task, which releases any waiters
            // once the count reaches zero. The continuation's value is null.
            23 -> {
                val countDownLatch = target as CountDownLatch
                countDownLatch.countDown()
                null
            }

            // The runnable runs on the thread that invokes this continuation. A task completed
            // with null is then returned.
            24 -> {
                val runnable = target as Runnable
                runnable.run()
                Tasks.forResult(null)
            }

            else -> {
                // Failure and cancellation pass through without calling the continuation. For
                // example, a task that failed with an IOException yields Tasks.forException with
                // that same IOException. A task that is neither successful nor holding an
                // exception yields a cancelled task.
                @Suppress("UNCHECKED_CAST")
                val continuation  = target as SuccessContinuation<Any?,Any?>
                if (result.isSuccessful) continuation.then(result.result)
                else if (result.exception != null) Tasks.forException(result.exception!!) else Tasks.forCanceled()
            }
        }
    }

    /**
     * Bridges a coroutine Deferred to the completer once it finishes. The returned string only
     * labels the resulting future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val deferred: Job = target as kotlinx.coroutines.Deferred<*>

        deferred.invokeOnCompletion {
            // A null cause means normal completion, so getCompleted() returns the value. A
            // CancellationException cancels the future, and any other throwable fails it.
            if (it == null) completer.set((target as kotlinx.coroutines.Deferred<*>).getCompleted())
            else if (it is CancellationException) completer.setCancelled() else completer.setException(it)
        }

        return "Deferred.asListenableFuture"
    }

    override fun create(config: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {

        return when (kind) {

            else -> {
                // The Configuration passes true as its first flag, which places the database in
                // the no-backup directory. That is why a name is required below.
                val context = target as Context
                val name = config.name
                val callback = config.callback
                // A null or empty config.name is rejected here, before the helper is built.
                if (name == null || name.isEmpty()) {
                    throw IllegalArgumentException(
                        "Must set a non-null database name to a configuration that" +
                                " uses the no backup directory."
                    )
                }
                FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration(context, name, callback, true, true))
            }
        }
    }

    /**
     * Runs as a critical section, and the value returned by the chosen store or initializer call
     * becomes the section's result.
     */
    override fun execute(): Any? {
        // Codes 9 and 10 pick a store; any other code treats target as a
        // WorkInitializer.
        return when (kind) {

            9 -> {
                val eventStore = target as EventStore
                eventStore.cleanUp()
            }

            10 -> {

                val metricsStore = target as ClientHealthMetricsStore
                metricsStore.loadClientMetrics()
            }

            else -> {
                val initializer = target as WorkInitializer
                initializer.ensureContextsScheduled()
            }
        }
    }

    /**
     * Runs when the deferred remote-config interop becomes available; provider.get() is cast to
     * FirebaseRemoteConfigInterop and the listener is registered with it.
     */
    override fun handle(provider: Provider<Any?>) {

        // Any code casts target to
        // CrashlyticsRemoteConfigListener.
        when (kind) {
            else -> {

                val listener = target as CrashlyticsRemoteConfigListener
                (provider.get() as FirebaseRemoteConfigInterop).registerRolloutsStateSubscriber("firebase", listener)
                Logger.getLogger().d("Registering RemoteConfig Rollouts subscriber")

            }
        }
    }

    /**
     * Every kind, including the else branch, invokes the target function with the same success
     * value.
     */
    override fun onSuccess(authorizationResponse: Any?) {

        val callback = target as (Any?) -> Unit
        when (kind) {
            1 -> {
                callback.invoke(authorizationResponse)
            }

            2 -> {
                callback.invoke(authorizationResponse)
            }

            3 -> {
                callback.invoke(authorizationResponse)
            }

            else -> {
                callback.invoke(authorizationResponse)
            }
        }
    }


    override fun onCanceled() {

        // target must be a function taking no arguments, or the cast throws.
        @Suppress("UNCHECKED_CAST")
        val callback = target as () -> Unit
        TaskExtKt.c(callback)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        `QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`.a(
            target as `QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`,
            requestKey,
            result
        )
    }

    @Throws(RemoteException::class)
    override fun execute(executor: IInterface, future: SettableFuture<Any?>) {

        when (kind) {
            // Code 5 revokes all permissions over binder. It builds a RequestContext from the
            // client's calling package, the SDK version, a stored token and whether this process
            // counts as foreground.
            5 -> {
                val client = target as androidx.health.platform.client.impl.c
                val service = executor as IHealthDataService
                val token: String? = run {
                    // The token comes from private shared preferences and is null when none has
                    // been stored.
                    val prefs: SharedPreferences = client.context
                        .getSharedPreferences("PermissionTokenManager.healthdata", Context.MODE_PRIVATE)
                    prefs.getString("token", null)
                }
                // getMyMemoryState fills in this process's importance. Only visible, foreground
                // and foreground-service count as foreground, so a cached process reports false.
                val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
                ActivityManager.getMyMemoryState(runningAppProcessInfo)
                val importance = runningAppProcessInfo.importance
                val isForeground =
                    importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE

                val request =
                    RequestContext(client.callingPackageName, SdkConfig.SDK_VERSION, token, isForeground)

                // The future is completed later, by this callback. Success sets Unit, and an error
                // fails the future with a RemoteException carrying the error message.
                val cb = object : IRevokeAllPermissionsCallback.Stub() {
                    override fun onSuccess() { future.set(Unit) }
                    override fun onError(error: ErrorStatus) { future.setException(RemoteException(error.errorMessage)) }
                }

                // Binder call 9 on IHealthDataService with the request and the result callback.
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    // Writes must follow the order the service reads them: interface token,
                    // request, then callback. Flags 0 make transact synchronous, and readException
                    // rethrows any exception the service wrote into the reply.
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    data.writeTypedObject(request, 0)
                    data.writeStrongInterface(cb)
                    service.asBinder().transact(9, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }

            else -> {
                // The cast only checks target's type; a mismatch throws ClassCastException and the
                // future is not set by this call.
                target as RemoteOperation<IInterface, Any?>
                // This branch completes the future synchronously with whatever the operation
                // returns. If execute throws, the exception leaves this method and the future
                // stays unset.
                future.set(target.execute(executor))
            }
        }



    }

}
