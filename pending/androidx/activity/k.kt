package androidx.activity

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.RemoteException

import androidx.datastore.preferences.protobuf.Z
import androidx.fragment.app.P
import androidx.room.b0
import androidx.work.impl.j

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.ScopedExecutor
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.`RemoteConfigKt$configUpdates$1$registration$1`
import com.obvono.libraries.common.main.MainActivity
import com.obvono.libraries.common.turbo.fragments.WebFragment
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.navigation.model.Visit
import com.obvono.libraries.session.apis.base.ApiRequest
import com.obvono.libraries.video.services.VideoConsultationService
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit

import dev.fenlario.turbo.visit.TurboVisitAction
import dev.fenlario.turbo.visit.TurboVisitOptions

import java.util.UUID

/**
 * Runnable that performs one of several deferred actions, chosen by [opcode],
 * on [target] with [argument].
 */
class k(
    @JvmField val opcode: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {
    /**
     * Each opcode expects its own types for target and argument. A mismatch throws
     * ClassCastException when the task runs, not when it is built.
     */
    override fun run() {
        when (opcode) {
            22 -> {
                val service = target as VideoConsultationService
                val subscriber: SubscriberKit = argument as Subscriber
                service.subscriberViewEvents.k(Event(subscriber.view))
            }
            21 -> {
                val publisher: PublisherKit = argument as Publisher
                val service: VideoConsultationService = target as VideoConsultationService
                service.logger.log("VIDEO:: SERVICE:: initiate openTokPublisher paused;")
                // The publisher is paused first, then both audio and video publishing are turned
                // off.
                publisher.onPause()
                publisher.setPublishAudio(false)
                publisher.setPublishVideo(false)
            }
            20 -> {
                (target as com.android.volley.k).a(argument as ApiRequest<Any?>)
            }
            19 -> {
                val fragment: WebFragment = target as WebFragment
                val location = argument as Visit
                fragment.getFragmentViewModel().visitHandler.handle(location)
            }
            18 -> {
                val activity: MainActivity = target as MainActivity
                val location = argument as String
                // The RESET action is used for this navigation to the given location.
                activity.delegate.navigate(location, TurboVisitOptions(TurboVisitAction.RESET))
            }
            17 -> {
                `RemoteConfigKt$configUpdates$1$registration$1`.a(
                    target as kotlinx.coroutines.channels.r<ConfigUpdate>,
                    argument as ConfigUpdate
                )
            }
            16 -> {
                val trace: AppStartTrace = target as AppStartTrace
                val traceMetricBuilder = argument as TraceMetric.Builder
                AppStartTrace.b(trace, traceMetricBuilder)
            }
            15 -> {
                val cacheManager: DeviceCacheManager = target as DeviceCacheManager
                val context = argument as Context
                DeviceCacheManager.a(cacheManager, context)
            }
            14 -> {
                val metadata: UserMetadata = target as UserMetadata
                val sortedKeys = argument as List<String?>
                UserMetadata.b(metadata, sortedKeys)
            }
            13 -> {
                RemovalListeners.a(
                    target as RemovalListener<Any?, Any?>,
                    argument as RemovalNotification<Any?, Any?>
                )
            }
            12 -> {
                ScopedExecutor.a(target as ScopedExecutor, argument as Runnable)
            }
            11 -> {
                val service: JobInfoSchedulerService = target as JobInfoSchedulerService
                val jobParameters = argument as JobParameters
                JobInfoSchedulerService.a(service, jobParameters)
            }
            10 -> {
                val workManager: androidx.work.impl.t = target as androidx.work.impl.t
                val id = argument as UUID
                // The UUID is passed on in its string form.
                androidx.work.impl.utils.h.a(workManager, id.toString())
            }
            9 -> {
                val controllers: List<androidx.work.impl.constraints.controllers.a> = target as List<androidx.work.impl.constraints.controllers.a>
                val networkState = argument as androidx.navigation.E
                // Every controller receives the same value, networkState.e. An empty list does
                // nothing.
                controllers.iterator().forEach { controller ->
                    controller.a(networkState.e)
                }
            }
            8 -> {
                val scheduler: androidx.work.impl.background.greedy.d = target as androidx.work.impl.background.greedy.d
                val workSpec = argument as j
                scheduler.b.s(workSpec, 3)
            }
            7 -> {
                val processor: androidx.work.impl.d = target as androidx.work.impl.d
                val workId = argument as androidx.work.impl.model.k
                // Listeners are notified while holding processor.k. Each one receives false for
                // this work id.
                synchronized(processor.k) {
                    (processor.j as ArrayList<androidx.work.impl.a>).forEach { executionListener ->
                        executionListener.c(workId, false)
                    }
                }
            }
            6 -> {
                val task = target as Runnable
                val executor = argument as b0
                // Runs the task inline on the calling thread, and executor.a() is called in
                // finally whether or not the task throws.
                try {
                    task.run()
                } finally {
                    executor.a()
                }
            }
            5 -> {
                val queue: androidx.lifecycle.l = target as androidx.lifecycle.l
                val runnable = argument as Runnable
                // offer returns false when the queue rejects the item. That is raised as an error
                // rather than dropping the runnable, and queue.a() is only reached after a
                // successful enqueue.
                if (!queue.d.offer(runnable)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                queue.a()
            }
            4 -> {
                val service: androidx.health.platform.client.impl.sdkservice.b = target as androidx.health.platform.client.impl.sdkservice.b
                val callback: androidx.health.platform.client.impl.sdkservice.d = argument as androidx.health.platform.client.impl.sdkservice.d
                try {
                    val prefs: android.content.SharedPreferences =
                        service.a.getSharedPreferences("PermissionTokenManager.healthdata", 0)
                    // A missing stored token is sent as an empty string, so the callback always
                    // receives a string and never null.
                    val token: String = prefs.getString("token", null)
                        ?: ""
                    // The parcel is recycled in finally, so it is returned to the pool even if
                    // transact throws.
                    val parcel: Parcel = Parcel.obtain()
                    try {
                        parcel.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback")
                        parcel.writeString(token)
                        // one-way call into the callback binder
                        callback.a.transact(1, parcel, null, 1)
                    } finally {
                        parcel.recycle()
                    }
                } catch (e: RemoteException) {
                    Z.w("HealthDataSdkService#getPermissionToken failed: ", e.message, "b")
                }
            }
            3 -> {
                val connection: androidx.health.platform.client.impl.ipc.internal.c = target as androidx.health.platform.client.impl.ipc.internal.c
                val future = argument as SettableFuture<*>
                // The future is removed while holding the lock on the same collection, so the
                // removal is serialised with other code that locks it.
                synchronized(connection.a) {
                    connection.a.remove(future)
                }
            }
            2 -> {
                (target as androidx.core.content.res.l).onFontRetrieved(argument as Typeface)
            }
            1 -> {
                val executor: b0 = target as b0
                val command = argument as Runnable
                // Same pattern as opcode 6 with target and argument swapped: executor.a() runs
                // even if the command throws.
                try {
                    command.run()
                } finally {
                    executor.a()
                }
            }
            0 -> {
                val lifecycleOwner: u = target as P
                val stateAndOnEvent = argument as G
                // An observer built from the same lifecycle owner and state is attached to that
                // owner's lifecycle.
                lifecycleOwner.lifecycle.a(g(0, stateAndOnEvent, lifecycleOwner))
            }
            else -> {
                // Any opcode not matched above ends up here, including negative values and values
                // above 22.
                val continuation = target as kotlinx.coroutines.n
                val dispatcher = argument as kotlinx.coroutines.android.c
                continuation.B(dispatcher)
            }
        }
    }
}
