/*
 * Carries a deferred action as a Runnable: the constructor stores an integer opcode and two
 * untyped references, and run later picks one branch by opcode, casts target and argument to the
 * types that branch expects, and makes one call. The branches cover video calls, web navigation,
 * config and crash metadata, caching, job scheduling, WorkManager, fonts, back handling and
 * coroutine resumption, and they share no state. A caller must pair each opcode with objects of
 * the matching types, or the cast throws ClassCastException.
 */
package androidx.activity

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.os.RemoteException

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.crashlytics.internal.metadata.RolloutAssignment
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.perf.config.DeviceCacheManager
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.ConfigUpdate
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

import dev.hotwire.turbo.visit.TurboVisitAction
import dev.hotwire.turbo.visit.TurboVisitOptions

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.trySendBlocking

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
    override fun run() {
        // Any opcode not listed below, such as 1 or 23, falls to the else branch and is treated as
        // a coroutine resumption.
        when (opcode) {
            22 -> {
                val service = target as VideoConsultationService
                val subscriber: SubscriberKit = argument as Subscriber
                service.subscriberViewEvents.value = Event(subscriber.view)
            }
            21 -> {
                val publisher: PublisherKit = argument as Publisher
                val service: VideoConsultationService = target as VideoConsultationService
                service.logger.info("VIDEO:: SERVICE:: initiate openTokPublisher paused;")
                // The publisher is paused and then stops sending both audio and video, so it
                // publishes no media afterwards.
                publisher.onPause()
                publisher.setPublishAudio(false)
                publisher.setPublishVideo(false)
            }
            19 -> {
                val fragment: WebFragment = target as WebFragment
                val location = argument as Visit
                fragment.fragmentViewModel.navigation.startVisit(location)
            }
            18 -> {
                val activity: MainActivity = target as MainActivity
                val location = argument as String
                // Unlike opcode 19, this branch navigates by a plain location string and always
                // uses the RESET visit action.
                activity.delegate.navigate(location, TurboVisitOptions(TurboVisitAction.RESET))
            }
            // trySendBlocking blocks the thread running this Runnable until the channel accepts
            // the ConfigUpdate or is closed.
            17 -> {
                (target as kotlinx.coroutines.channels.ProducerScope<ConfigUpdate>).trySendBlocking(
                    argument as ConfigUpdate
                )
            }
            15 -> {
                val cacheManager: DeviceCacheManager = target as DeviceCacheManager
                val context = argument as Context
                cacheManager.setContext(context)
            }
            14 -> {
                val metadata: UserMetadata = target as UserMetadata
                val rollouts = argument as List<RolloutAssignment>
                metadata.updateRolloutsState(rollouts)
            }
            // Delivers one removal notification on whatever thread runs this Runnable.
            13 -> {
                (target as RemovalListener<Any?, Any?>).onRemoval(
                    argument as RemovalNotification<Any?, Any?>
                )
            }
            11 -> {
                val service: JobInfoSchedulerService = target as JobInfoSchedulerService
                val jobParameters = argument as JobParameters
                // Passing false tells JobScheduler the job needs no reschedule.
                service.jobFinished(jobParameters, false)
            }
            10 -> {
                val workManager: androidx.work.impl.WorkManagerImpl = target as androidx.work.impl.WorkManagerImpl
                val id = argument as UUID
                // Cancellation is by UUID, so only that one work request is affected.
                workManager.cancelWorkById(id)
            }
            9 -> {
                // tracker.state is read inside the loop, once per controller.
                val controllers: List<androidx.work.impl.constraints.ConstraintListener<Any?>> = target as List<androidx.work.impl.constraints.ConstraintListener<Any?>>
                val tracker = argument as androidx.work.impl.constraints.trackers.ConstraintTracker<*>
                // Every controller receives the same value, tracker.state. An empty list does
                // nothing.
                controllers.iterator().forEach { controller ->
                    controller.onConstraintChanged(tracker.state)
                }
            }
            2 -> {
                (target as androidx.core.content.res.ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            }
            0 -> {
                val lifecycleOwner: ComponentActivity = target as FragmentActivity
                val backDispatcher = argument as OnBackPressedDispatcher
                // The observer is never removed here and ignores every event except ON_CREATE.
                lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_CREATE && android.os.Build.VERSION.SDK_INT >= 33) {
                        // On API 33 and above, this links the activity's OnBackInvokedDispatcher
                        // so the OnBackPressedDispatcher receives platform back callbacks; below
                        // 33 nothing happens.
                        backDispatcher.setOnBackInvokedDispatcher(lifecycleOwner.onBackInvokedDispatcher)
                    }
                })
            }
            else -> {
                val continuation = target as kotlinx.coroutines.CancellableContinuation<Unit>
                val dispatcher = argument as kotlinx.coroutines.android.HandlerDispatcher
                // resumeUndispatched is experimental and needs the opt-in. It resumes the
                // continuation with Unit on the current thread, without a second dispatch, when
                // dispatcher is the continuation's own dispatcher.
                @OptIn(ExperimentalCoroutinesApi::class)
                with(continuation) { dispatcher.resumeUndispatched(Unit) }
            }
        }
    }
}
