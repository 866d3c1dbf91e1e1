package androidx.datastore.core

import android.net.Uri
import android.opengl.GLSurfaceView
import android.view.View
import android.widget.Button
import androidx.health.connect.client.HealthConnectClient
import com.google.android.fhir.FhirEngineProvider
import com.obvono.libraries.common.turbo.fragments.WebViewFragment
import com.obvono.libraries.healthconnect.HealthConnectManager
import com.obvono.libraries.healthconnect.screens.HealthConnectActivity
import com.obvono.libraries.video.screens.VideoConsultationRoomActivity
import ie.webdoctor.prod.R
import java.math.BigDecimal
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.hl7.fhir.r4.model.Fc
import org.hl7.fhir.r4.model.O5
import org.hl7.fhir.r4.model.Sc
import org.hl7.fhir.r4.model.Vb
import org.hl7.fhir.r4.model.W3
import org.hl7.fhir.r4.model.Z8
import org.hl7.fhir.r4.model.h2
import org.hl7.fhir.r4.model.hd
import org.hl7.fhir.r4.model.i2
import org.hl7.fhir.r4.model.qb
import org.hl7.fhir.r4.model.rb
import org.hl7.fhir.r4.model.x7
import org.hl7.fhir.r4.model.ye

/**
 * Several suspend blocks sharing one class: [variant] selects the block that [invoke] runs,
 * [receiver] and [argument] are the values that block captured.
 */
class e(
    val receiver: Any?,
    val argument: Any?,
    val variant: Int,
) : suspend (Any?) -> Any? {

    /**
     * This constructor leaves receiver null, so it only suits variants that never read it.
     */
    constructor(argument: Any?, variant: Int) : this(null, argument, variant)

    /**
     * This constructor always selects variant 1, which calls block with holder.b.
     */
    constructor(block: suspend (Any?) -> Any?, holder: d) : this(block, holder, 1)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(input: Any?): Any? {
        // Each variant casts receiver, argument and input to the types its block expects. A
        // mismatched variant fails with ClassCastException.
        return when (variant) {
            0 -> {
                androidx.health.connect.client.records.H.a(argument as List<*>, input as l)
                Unit
            }
            1 -> {
                (receiver as suspend (Any?) -> Any?).invoke((argument as d).b)
            }
            2 -> {
                I.c(argument as I, input as X)
                Unit
            }
            3 -> {
                val actor = argument as androidx.appcompat.view.f
                // A positive count is required on entry. Each pass consumes one message and
                // decrements the count, so messages counted while this loop runs are drained here
                // and not by a second loop.
                check(((actor.e_2 as androidx.appcompat.app.X).b as AtomicInteger).get() > 0)
                // Hand queued messages to the consumer until none remain.
                do {
                    (actor.b_2 as CoroutineScope).coroutineContext.ensureActive()
                    val consume = actor.c as e
                    consume((actor.d_2 as ReceiveChannel<Any?>).receive())
                } while (((actor.e_2 as androidx.appcompat.app.X).b as AtomicInteger).decrementAndGet() != 0)
                Unit
            }
            4 -> {
                val runner = argument as androidx.appcompat.widget.y
                val scope = input as CoroutineScope
                // A scope is built from a_2 and the caller's context. d_2 runs only if the block
                // returns normally.
                val liveDataScope = androidx.lifecycle.L(runner.a_2 as androidx.lifecycle.h, scope.coroutineContext)
                (runner.b_2 as suspend (Any?) -> Any?).invoke(liveDataScope)
                (runner.d_2 as androidx.lifecycle.f).invoke()
                Unit
            }
            5 -> {
                val liveData = argument as androidx.lifecycle.N
                val observer = androidx.lifecycle.n(input as kotlinx.coroutines.channels.r, 0)
                try {
                    withContext(Dispatchers.Main.immediate, q(liveData, observer, null, 2))
                    // The observer stays registered until the collecting coroutine is cancelled.
                    awaitCancellation()
                } finally {
                    // NonCancellable is needed because this runs after cancellation. Without it,
                    // withContext would throw at once and the observer would never be removed.
                    withContext(Dispatchers.Main.immediate + NonCancellable, q(liveData, observer, null, 3))
                }
            }
            6 -> {
                val lifecycle = (receiver as androidx.lifecycle.x).a
                val block = argument as suspend (Any?) -> Any?
                withContext(
                    Dispatchers.Main.immediate,
                    androidx.lifecycle.T(lifecycle, androidx.lifecycle.u.CREATED, block, null),
                )
                Unit
            }
            7 -> {
                val scope = receiver as androidx.lifecycle.L
                scope.a.m()
                // m() is called before the value is passed to k().
                scope.a.k(argument as Boolean?)
                Unit
            }
            8 -> {
                (receiver as androidx.privacysandbox.ads.adservices.java.measurement.a).a.i(argument as Uri)
                Unit
            }
            9 -> {
                // The !! throws if the scope carries no androidx.room.a0 element.
                val transaction = (input as CoroutineScope).coroutineContext[androidx.room.a0.c]!! as androidx.room.a0
                // The count rises before the block and falls after it, even when the block throws.
                transaction.b.incrementAndGet()
                try {
                    (argument as C).invoke()
                } finally {
                    // A negative count means a release with no matching acquire. Throwing here
                    // replaces any exception the block threw.
                    if (transaction.b.decrementAndGet() < 0) {
                        throw IllegalStateException("Transaction was never started or was already released.")
                    }
                }
            }
            10 -> {
                val cleanup = argument as () -> Any?
                try {
                    androidx.room.o0.b(receiver as androidx.room.o0)
                } finally {
                    // The cleanup runs even if androidx.room.o0.b throws.
                    cleanup.invoke()
                }
                Unit
            }
            11 -> {
                (receiver as suspend (Any?) -> Any?).invoke(argument as androidx.room.coroutines.s)
            }
            12 -> {
                (receiver as suspend (Any?) -> Any?).invoke((argument as kotlin.jvm.internal.u).a)
            }
            13 -> {
                // After 1000 ms with no callback, a not-met state is sent on the channel.
                delay(1_000L)
                androidx.work.w.e().a(
                    androidx.work.impl.constraints.o.a,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms",
                )
                (argument as kotlinx.coroutines.channels.q).b(androidx.work.impl.constraints.b(7))
                Unit
            }
            14 -> {
                val producer = input as kotlinx.coroutines.channels.r
                val controller = argument as androidx.work.impl.constraints.controllers.b
                val listener = androidx.work.impl.constraints.controllers.a(controller, producer)
                val tracker = controller.a_2
                // All listener changes happen under tracker.c_2. Adding a duplicate listener
                // returns false, so it is neither tracked again nor re-notified.
                synchronized(tracker.c_2) {
                    if ((tracker.d_2 as LinkedHashSet<Any?>).add(listener)) {
                        // The first listener starts tracking with the current system state.
                        if ((tracker.d_2 as LinkedHashSet<Any?>).size == 1) {
                            tracker.e = tracker.c()
                            androidx.work.w.e().a(
                                androidx.work.impl.constraints.trackers.e.a,
                                tracker.javaClass.simpleName + ": initial state = " + tracker.e,
                            )
                            tracker.e()
                        }
                        // Every newly added listener gets the current state at once rather than
                        // waiting for the next change.
                        listener.a(tracker.e)
                    }
                }
                androidx.health.connect.client.records.D.a(
                    producer,
                    androidx.work.impl.constraints.j(1, controller, listener),
                )
                Unit
            }
            15 -> {
                val fragment = argument as WebViewFragment
                // After the 2 s wait the fragment may already be detached.
                delay(2_000L)
                // Reading the session can throw, and a failure is treated as having no web view.
                val webView = runCatching { fragment.session.webView }.getOrNull()
                // requireContext throws when the fragment is not added, so it is only called when
                // isAdded is true.
                val context = if (fragment.isAdded) fragment.requireContext() else null
                if (webView != null && context != null) {
                    WebViewFragment.clearWebViewCache(webView, context)
                } else {
                    fragment.logger.value.warning("WebViewFragment: Skipping cache clear: fragment not attached or session not available")
                }
                Unit
            }
            16 -> {
                val manager = argument as HealthConnectManager
                // The same fixed id is used for the patient and for the observation subject,
                // "Patient/12345".
                val patientId = "12345"
                val engine = FhirEngineProvider.getInstance(manager.context)
                engine.getLastSyncTimeStamp()
                val patient = Vb()
                patient.L0(patientId)
                val humanName = x7()
                if (patient.w == null) {
                    patient.w = ArrayList()
                }
                patient.w.add(humanName)
                if (org.hl7.fhir.utilities.b.i("Example")) {
                    humanName.g = null
                } else {
                    if (humanName.g == null) {
                        humanName.g = ye()
                    }
                    humanName.g.T0("Example")
                }
                val givenName: Fc = ye()
                givenName.T0("Jamie")
                if (humanName.i == null) {
                    humanName.i = ArrayList()
                }
                humanName.i.add(givenName)
                engine.create(patient)

                val observation = rb()
                if (observation.x == null) {
                    observation.x = O5(Z8(23))
                }
                observation.x.T0(qb.FINAL)
                observation.z = h2(i2("http://loinc.org", "41950-7", "Number of steps in 24 hour Measured"))
                val subject = hd()
                subject.R0("Patient/" + patientId)
                observation.A = subject
                val quantity = Sc()
                // The observation records 20000 steps.
                quantity.Y0(BigDecimal.valueOf(20000L))
                if (org.hl7.fhir.utilities.b.i("steps")) {
                    quantity.g = null
                } else {
                    if (quantity.g == null) {
                        quantity.g = ye()
                    }
                    quantity.g.T0("steps")
                }
                if (quantity !is Sc) {
                    throw Error("Not the right type for Observation.value[x]: " + quantity.i0())
                }
                observation.G = quantity
                // The effective time is the current moment at SECOND precision, in the device's
                // default time zone.
                val effective = W3(Date(), ca.uhn.fhir.model.api.j.SECOND, TimeZone.getDefault())
                if (effective !is W3) {
                    throw Error("Not the right type for Observation.effective[x]: " + effective.i0())
                }
                observation.D = effective
                engine.create(observation)
                Unit
            }
            17 -> {
                val activity = argument as HealthConnectActivity
                val viewModel = activity.viewModel.value
                val bound = activity.binding
                val manager = viewModel.manager
                // When the SDK status equals 2, only the update prompt is shown and the permission
                // check is skipped.
                if (HealthConnectClient.getSdkStatus(manager.context, "com.google.android.apps.healthdata") == 2) {
                    bound.contentLayout.setVisibility(View.VISIBLE)
                    bound.noPermissionLayout.setVisibility(View.INVISIBLE)
                    bound.connectedTitle.setVisibility(View.INVISIBLE)
                    bound.updateTitle.setVisibility(View.VISIBLE)
                    bound.updateAction.setVisibility(View.VISIBLE)
                    bound.connectedMessage.setVisibility(View.INVISIBLE)
                    bound.connectedAction.setVisibility(View.INVISIBLE)
                    return Unit
                }
                // Without permissions, only the layout visibility is switched and the individual
                // titles keep their previous state.
                if (viewModel.checkPermissions()) {
                    bound.contentLayout.setVisibility(View.VISIBLE)
                    bound.noPermissionLayout.setVisibility(View.INVISIBLE)
                    bound.connectedTitle.setVisibility(View.VISIBLE)
                    bound.updateTitle.setVisibility(View.INVISIBLE)
                    bound.updateAction.setVisibility(View.INVISIBLE)
                    bound.connectedMessage.setVisibility(View.VISIBLE)
                    bound.connectedAction.setVisibility(View.VISIBLE)
                } else {
                    bound.contentLayout.setVisibility(View.INVISIBLE)
                    bound.noPermissionLayout.setVisibility(View.VISIBLE)
                }
                Unit
            }
            18 -> {
                val view = argument as View
                val activity = receiver as VideoConsultationRoomActivity
                // The view is added only after a 500 ms wait.
                delay(500L)
                activity.logger.verbose("VIDEO:: SCREEN:: publicationViewAdded;")
                val bound = activity.binding
                bound.videoContainer.addView(view)
                activity.logger.verbose("VIDEO:: SCREEN:: publicationViewAdded; binding OK")
                (view as? GLSurfaceView)?.setZOrderOnTop(true)
                activity.logger.verbose("VIDEO:: SCREEN:: publicationViewAdded; Z-Order OK")
                Unit
            }
            19 -> {
                val button = receiver as Button
                // The button comes back enabled, with the refresh label, 10 s after this block
                // starts.
                delay(10_000L)
                button.setText((argument as VideoConsultationRoomActivity).getString(R.string.video_room_network_refresh))
                button.setEnabled(true)
                Unit
            }
            20 -> {
                (argument as kotlinx.coroutines.flow.d).c(input as kotlinx.coroutines.channels.r)
                Unit
            }
            21 -> {
                (argument as kotlinx.coroutines.flow.d).e(input as FlowCollector<Any?>)
                Unit
            }
            22 -> {
                (receiver as Flow<Any?>).collect(argument as kotlinx.coroutines.flow.internal.s)
                Unit
            }
            else -> {
                (argument as FlowCollector<Any?>).emit(input)
                Unit
            }
        }
    }
}
