/*
 * Runs one of several unrelated suspend jobs, chosen by the integer variant. The jobs bridge
 * LiveData into a channel producer, forward to a wrapped block or flow, apply delayed UI updates
 * to a web view, a Health Connect screen and a video room, send a delayed network-constraint
 * failure, and write a patient and a step-count observation into the FHIR engine. Each branch
 * casts receiver and argument to the types it expects, so a mismatched pairing fails at the cast.
 * Any variant without its own branch falls to the else branch, which acts as an emitter into a
 * flow collector.
 */
package androidx.datastore.core

import android.opengl.GLSurfaceView
import android.view.View
import android.widget.Button
import androidx.health.connect.client.HealthConnectClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.Logger
import androidx.work.WorkInfo
import androidx.work.impl.constraints.ConstraintsState
import ca.uhn.fhir.model.api.TemporalPrecisionEnum
import com.google.android.fhir.FhirEngineProvider
import com.obvono.libraries.common.turbo.fragments.WebViewFragment
import com.obvono.libraries.healthconnect.HealthConnectManager
import com.obvono.libraries.healthconnect.screens.HealthConnectActivity
import com.obvono.libraries.video.screens.VideoConsultationRoomActivity
import ie.webdoctor.prod.R
import java.math.BigDecimal
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.hl7.fhir.r4.model.CodeableConcept
import org.hl7.fhir.r4.model.Coding
import org.hl7.fhir.r4.model.DateTimeType
import org.hl7.fhir.r4.model.HumanName
import org.hl7.fhir.r4.model.Observation
import org.hl7.fhir.r4.model.Patient
import org.hl7.fhir.r4.model.Quantity
import org.hl7.fhir.r4.model.Reference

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
     * Leaves receiver null, so building variants 12, 18, 19 or 22 through this constructor would
     * fail when their branch casts receiver.
     */
    constructor(argument: Any?, variant: Int) : this(null, argument, variant)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(input: Any?): Any? {
        // Values with no branch, such as 0 or 14, reach the else branch.
        return when (variant) {
            5 -> {
                val liveData = argument as LiveData<Any?>
                val producer = input as ProducerScope<Any?>
                // trySend does not suspend, so a value arriving while the channel is full or
                // closed is dropped instead of blocking the main thread.
                val observer = Observer<Any?> { producer.trySend(it) }
                try {
                    // observeForever must be called on the main thread, and the immediate
                    // dispatcher skips a redispatch when the caller is already there.
                    withContext(Dispatchers.Main.immediate) { liveData.observeForever(observer) }
                    // Suspends until the producer is cancelled, which keeps the observer
                    // registered for the whole life of the collection.
                    awaitCancellation()
                } finally {
                    // NonCancellable lets this cleanup run even though the coroutine is already
                    // cancelled; without it, withContext would throw at once and the observer
                    // would stay registered.
                    withContext(Dispatchers.Main.immediate + NonCancellable) { liveData.removeObserver(observer) }
                }
            }
            // The element of the ref is read when invoke runs, so the block receives the latest
            // value stored in the ref. The input passed to invoke is ignored.
            12 -> {
                (receiver as suspend (Any?) -> Any?).invoke((argument as kotlin.jvm.internal.Ref.ObjectRef<*>).element)
            }
            13 -> {
                // If the coroutine is cancelled during this one-second wait, nothing is logged or
                // sent.
                delay(1_000L)
                Logger.get().debug(
                    Logger.tagWithPrefix("NetworkRequestConstraintController"),
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms",
                )
                (argument as SendChannel<Any?>).trySend(ConstraintsState.ConstraintsNotMet(WorkInfo.STOP_REASON_CONSTRAINT_CONNECTIVITY))
                Unit
            }
            15 -> {
                val fragment = argument as WebViewFragment
                delay(2_000L)
                // Reading the session can throw, and runCatching turns that into null so the else
                // branch logs instead.
                val webView = runCatching { fragment.session.webView }.getOrNull()
                // The fragment may have detached during the two-second delay, and requireContext
                // would then throw, so isAdded is checked first.
                val context = if (fragment.isAdded) fragment.requireContext() else null
                if (webView != null && context != null) {
                    WebViewFragment.clearWebViewCache(webView, context)
                } else {
                    fragment.logger.warning("WebViewFragment: Skipping cache clear: fragment not attached or session not available")
                }
                Unit
            }
            16 -> {
                val manager = argument as HealthConnectManager
                // The same id is used for the patient and for the observation subject
                // "Patient/12345", which links the two records.
                val patientId = "12345"
                val engine = FhirEngineProvider.getInstance(manager.context)
                engine.getLastSyncTimeStamp()
                val patient = Patient()
                patient.setId(patientId)
                val humanName = HumanName()
                patient.addName(humanName)
                humanName.setFamily("Example")
                humanName.addGiven("Jamie")
                engine.create(patient)

                val observation = Observation()
                observation.setStatus(Observation.ObservationStatus.FINAL)
                observation.setCode(CodeableConcept(Coding("http://loinc.org", "41950-7", "Number of steps in 24 hour Measured")))
                val subject = Reference()
                subject.setReference("Patient/" + patientId)
                observation.setSubject(subject)
                val quantity = Quantity()
                quantity.setValue(BigDecimal.valueOf(20000L))
                quantity.setUnit("steps")
                observation.setValue(quantity)
                // The effective time is the current moment, at second precision, in the device's
                // default time zone.
                val effective = DateTimeType(Date(), TemporalPrecisionEnum.SECOND, TimeZone.getDefault())
                observation.setEffective(effective)
                // The observation is written after the patient created above.
                engine.create(observation)
                Unit
            }
            17 -> {
                val activity = argument as HealthConnectActivity
                val viewModel = activity.viewModel.value
                val bound = activity.binding
                val manager = viewModel.manager
                // When the SDK status equals 2, only the update views are shown and the method
                // returns early, so the permission check never runs.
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
                // Without permission, only the two outer layouts change. The inner views keep
                // their old visibility but stay hidden because contentLayout is invisible.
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
                // The publisher view is added to the container only after a half-second wait.
                delay(500L)
                activity.logger.verbose("VIDEO:: SCREEN:: publicationViewAdded;")
                val bound = activity.binding
                bound.containerPublisher.addView(view)
                activity.logger.verbose("VIDEO:: SCREEN:: publicationViewAdded; binding OK")
                (view as? GLSurfaceView)?.setZOrderOnTop(true)
                activity.logger.verbose("VIDEO:: SCREEN:: publicationViewAdded; Z-Order OK")
                Unit
            }
            19 -> {
                val button = receiver as Button
                // If the coroutine is cancelled before the ten seconds pass, the button keeps its
                // current text and enabled state.
                delay(10_000L)
                button.setText((argument as VideoConsultationRoomActivity).getString(R.string.video_room_network_refresh))
                button.setEnabled(true)
                Unit
            }
            22 -> {
                (receiver as Flow<Any?>).collect(argument as FlowCollector<Any?>)
                Unit
            }
            else -> {
                (argument as FlowCollector<Any?>).emit(input)
                Unit
            }
        }
    }
}
