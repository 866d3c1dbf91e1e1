/*
 * Turns values observed by the video room screen into changes on the activity's views, with the
 * caseIndex given at construction choosing the branch. Each branch casts the untyped value to the
 * type it expects, so a value of another type throws ClassCastException. Several branches unwrap
 * an Event with getContentIfNotHandled and do nothing when that yields null. The branches link to
 * the rest of the screen: the torch branch installs VideoRoomControlClickListener, the
 * link-expired branch wires CloseDialogClickListener, the permission branches use the activity's
 * permissionLauncher and AppSettingsDialog, and the view branches add and remove publisher and
 * subscriber views.
 */
package com.obvono.libraries.video.screens

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import androidx.activity.DelayedAppTask
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.text.inSpans
import androidx.lifecycle.lifecycleScope
import com.obvono.libraries.components.livedata.Event
import ie.webdoctor.prod.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.AppSettingsDialog

class VideoRoomObserver(private val activity: VideoConsultationRoomActivity, private val caseIndex: Int): (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when(caseIndex) {
            0 -> { //caseIndex 0
                // A true value means the session dropped, and the activity finishes without
                // setting a result. Otherwise it returns RESULT_OK with false stored under the key
                // the caller put in the intent, or under default_result_key when there is none.
                val dropped = value as Boolean
                activity.logger.info("VIDEO:: SCREEN:: sessionEnded; dropped=$value")
                if (dropped) {
                    activity.finish()
                } else {
                    val returnIntent = Intent()
                    val resultKey = activity.intent.getStringExtra("com.obvono.libraries.actions.extra.result_key") ?: "default_result_key"
                    returnIntent.putExtra(resultKey, dropped)
                    activity.setResult(Activity.RESULT_OK, returnIntent)
                    activity.finish()
                }
            }
            1 -> { //caseIndex 1
                val torchSupported = value as Boolean
                // A supported torch gets full opacity and the toggle action (listener case 0). An
                // unsupported one is dimmed to 0.6 and opens an explanatory dialog (listener case
                // 1).
                if (torchSupported) {
                    activity.binding.buttonTorch.alpha = 1.0f
                    activity.binding.buttonTorch.setOnClickListener(
                        VideoRoomControlClickListener(
                            activity, 0
                        )
                    )
                } else {
                    //not supporting
                    activity.binding.buttonTorch.alpha = 0.6f
                    activity.binding.buttonTorch.setOnClickListener(
                        VideoRoomControlClickListener(
                            activity, 1
                        )
                    )
                }
            }
            2 -> { //caseIndex 2
                val text = value as String?
                activity.logger.info("VIDEO:: SCREEN:: clientNameObserver:: text:$text;")
                // A null name sets the text to null, which the TextView shows as empty.
                activity.binding.textviewDoctorName.text = text
            }

            //caseIndex 3
            3 -> { //caseIndex 3
                // Splits a minute count into whole hours and leftover minutes. For 135, mins = 15
                // and hours = (135 - 15) / 60 = 2, so the less-than-24-hours text gets 2 and 15.
                // For 60 it gives hours 1 and mins 0; for 1 it gives the single-minute text.
                val minutesLeft = value as Long
                // mod keeps mins in 0..59 even for negative input. For -5, mins is 55 and hours is
                // -1, which matches no earlier branch and shows the "starts soon" text, as 0 does.
                val mins = minutesLeft.mod(60L).toInt()
                val hours = (minutesLeft.toInt() - mins) / 60
                // More than 24 hours
                if (hours >= 24) {
                    // Each branch builds the same plain prefix followed by a bold span; only the
                    // final else uses a different prefix string.
                    activity.binding.textviewWaitingTime.text =
                        SpannableStringBuilder()
                            .append(activity.getString(R.string.video_consultation_your_appoint_starts_in) + " ")
                            .inSpans(StyleSpan(Typeface.BOLD)) {
                                append(activity.getString(R.string.video_consultation_more_than_24_hours))
                            }
                } else if (hours > 1) {
                    activity.binding.textviewWaitingTime.text =
                        SpannableStringBuilder()
                            .append(activity.getString(R.string.video_consultation_your_appoint_starts_in) + " ")
                            .inSpans(StyleSpan(Typeface.BOLD)) {
                                append(
                                    activity.getString(
                                        R.string.video_consultation_less_than_24_hours,
                                        hours,
                                        mins
                                    )
                                )
                            }
                } else if (hours == 1) {
                    activity.binding.textviewWaitingTime.text =
                        SpannableStringBuilder()
                            .append(activity.getString(R.string.video_consultation_your_appoint_starts_in) + " ")
                            .inSpans(StyleSpan(Typeface.BOLD)) {
                                append(
                                    activity.getString(
                                        R.string.video_consultation_1_hour_something,
                                        hours,
                                        mins
                                    )
                                )
                            }
                } else if (hours == 0 && mins > 1) {
                    activity.binding.textviewWaitingTime.text =
                        SpannableStringBuilder()
                            .append(activity.getString(R.string.video_consultation_your_appoint_starts_in) + " ")
                            .inSpans(StyleSpan(Typeface.BOLD)) {
                                append(
                                    activity.getString(
                                        R.string.video_consultation_less_than_1_hour,
                                        mins
                                    )
                                )
                            }
                } else if (hours == 0 && mins == 1) {
                    activity.binding.textviewWaitingTime.text =
                        SpannableStringBuilder()
                            .append(activity.getString(R.string.video_consultation_your_appoint_starts_in) + " ")
                            .inSpans(StyleSpan(Typeface.BOLD)) {
                                append(
                                    activity.getString(
                                        R.string.video_consultation_1_min
                                    )
                                )
                            }
                } else {
                    activity.binding.textviewWaitingTime.text =
                        SpannableStringBuilder()
                            .append(activity.getString(R.string.video_consultation_your_appoint_starts) + " ")
                            .inSpans(StyleSpan(Typeface.BOLD)) {
                                append(activity.getString(R.string.video_consultation_soon))
                            }
                }
            }

            //caseIndex 4
            4 -> { //caseIndex 4
                // Only a non-null array from the event reaches the launcher; a null event or null
                // content requests nothing.
                val permissions = (value as Event<*>?)?.getContentIfNotHandled() as Array<String>?
                if (permissions != null) {
                    activity.permissionLauncher.launch(permissions)
                }
            }

            //caseIndex 5
            5 -> { //caseIndex 5
                val deniedPermissions = (value as Event<*>?)?.getContentIfNotHandled() as List<String>?
                if (deniedPermissions != null) {
                    // Only a permission for which shouldShowRequestPermissionRationale is false
                    // leads to the settings dialog. The break keeps it to at most one dialog per
                    // event, for the first such permission.
                    for (permission in deniedPermissions) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            val title = activity.getString(R.string.video_room_title_settings_dialog)
                            val rationaleAskAgain = activity.getString(R.string.video_room_rationale_ask_again)
                            val setting = activity.getString(R.string.video_room_setting)
                            val cancel = activity.getString(R.string.video_room_cancel)
                            // Each string falls back to a default when its screen-specific
                            // resource is empty: the library's rationale and title strings, and
                            // the platform's OK and Cancel labels.
                            val rationaleOrDefault: String = if(TextUtils.isEmpty(rationaleAskAgain)) {
                                activity.getString(R.string.rationale_ask_again)
                            } else { rationaleAskAgain }
                            //Do Title
                            val titleOrDefault: String = if(TextUtils.isEmpty(title)) {
                                activity.getString(R.string.title_settings_dialog)
                            } else { title }
                            //Do setting
                            val settingOrDefault: String = if(TextUtils.isEmpty(setting)) {
                                activity.getString(android.R.string.ok)
                            } else { setting }
                            //Do cancel
                            val cancelOrDefault: String = if(TextUtils.isEmpty(cancel)) {
                                activity.getString(android.R.string.cancel)
                            } else { cancel }
                            // Show permission is was permanently denied
                            AppSettingsDialog.Builder(activity).setRationale(rationaleOrDefault).setTitle(titleOrDefault)
                                .setPositiveButton(settingOrDefault).setNegativeButton(cancelOrDefault).setRequestCode(123).build().show()
                            break
                        }
                    }
                    //Show cannot access video consultation
                    activity.binding.containerMissingPermissions.visibility = View.VISIBLE
                    // The missing-permissions panel replaces the waiting texts whenever the list
                    // was non-null, even when no settings dialog appeared.
                    activity.binding.textviewWaitingTitle.visibility = View.GONE
                    activity.binding.textviewWaitingTime.visibility = View.GONE
                    activity.binding.textviewWaitingWarning.visibility = View.GONE
                }
            }

            //caseIndex 6
            6 -> { //caseIndex 6
                val event = value as Event<Unit>?
                activity.logger.info("VIDEO:: SCREEN:: sessionInitialised;")
                // Hides the missing-permissions panel that case 5 may have shown.
                activity.binding.containerMissingPermissions.visibility = View.GONE
            }

            //caseIndex 7
            7 -> { //caseIndex 7
                val event = value as Event<Unit>?
                //Show link expired message alert
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.AlertDialog)
                builder.setTitle(R.string.video_room_link_expired_title)
                builder.setMessage(R.string.video_room_link_expired_message)
                // OK goes through CloseDialogClickListener case 2, which finishes the whole task
                // affinity rather than only this activity.
                builder.setPositiveButton("OK", CloseDialogClickListener(activity, 2))
                builder.show()
            }

            //caseIndex 8
            8 -> { //caseIndex 8
                // Unlike the other view branches, this one hands the view to a coroutine on
                // lifecycleScope, so that work is cancelled if the activity is destroyed first.
                val view = (value as Event<*>?)?.getContentIfNotHandled() as View?
                if (view != null) {
                    // The added publication view is handled in a coroutine on the activity's lifecycle scope
                    @Suppress("UNCHECKED_CAST")
                    activity.lifecycleScope.launch(
                        block = androidx.datastore.core.e(activity, view, 18) as suspend CoroutineScope.() -> Unit
                    )
                }
            }

            //caseIndex 9
            9 -> { //caseIndex 9
                val view = (value as Event<*>?)?.getContentIfNotHandled() as View?
                if (view != null) {
                    activity.logger.info("VIDEO:: SCREEN:: publicationViewRemoved;")
                    // removeView takes out this exact instance; a view that is not in the
                    // container leaves it unchanged.
                    activity.binding.containerPublisher.removeView(view)
                }
            }

            //caseIndex 10
            10 -> { //caseIndex 10
                val view = (value as Event<*>?)?.getContentIfNotHandled() as View?
                if (view != null) {
                    activity.logger.info("VIDEO:: SCREEN:: subscriptionViewRemoved;")
                    activity.binding.containerSubscriber.removeView(view)
                }
            }

            //caseIndex 11
            11 -> { //caseIndex 11
                val isConnected = value as Boolean
                val mainHandler = activity.mainHandler
                val binding = activity.binding

                activity.logger.info("VIDEO:: SCREEN:: networkStatusChanged:: isConnected:$isConnected;")

                // When offline, the subscriber is set to GONE but the other call views to
                // INVISIBLE, so they keep their layout space. The offline message and icon always
                // take the opposite state.
                binding.containerSubscriber.visibility = if (isConnected) View.VISIBLE else View.GONE
                binding.containerPublisher.visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
                binding.buttonTorch.visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
                binding.callControls.visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
                binding.offlineMessage.visibility = if (isConnected) View.INVISIBLE else View.VISIBLE
                binding.offlineIcon.visibility = if (isConnected) View.INVISIBLE else View.VISIBLE
                binding.textviewDoctorName.visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
                binding.textviewWaitingTitle.visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
                binding.textviewWaitingTime.visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
                binding.textviewWaitingWarning.visibility = if (isConnected) View.VISIBLE else View.INVISIBLE
                // The technical-issue text and the loading view get the same setting whether
                // connected or not.
                binding.textviewTechnicalIssue.visibility = View.VISIBLE
                binding.loadingView.visibility = View.GONE
                // Going offline schedules a delayed task on the binding for 10000 ms later.
                // Reconnecting clears it with removeCallbacksAndMessages(null), which drops every
                // pending callback and message on that handler, not only this one.
                if (!isConnected) {
                    mainHandler.postDelayed(DelayedAppTask(binding, 20), 10000L)
                } else {
                    mainHandler.removeCallbacksAndMessages(null)
                }
            }

            //caseIndex 12
            12 -> { //caseIndex 12
                val view = (value as Event<*>?)?.getContentIfNotHandled() as View?
                if (view != null) {
                    activity.logger.info("VIDEO:: SCREEN:: subscriptionViewAdded;")
                    // Clearing first keeps a single subscriber view in the container even if an
                    // add arrives with no matching removal.
                    activity.binding.containerSubscriber.removeAllViews()
                    activity.binding.containerSubscriber.addView(view)
                }
            }

            else -> { //else && caseIndex 13
                // Every caseIndex above 12 lands here. When patientAvailable is true, the name,
                // waiting and technical-issue texts are hidden; false shows them again.
                val patientAvailable = (value as Event<*>?)?.getContentIfNotHandled() as Boolean?
                if (patientAvailable != null) {
                    activity.logger.info("VIDEO:: SCREEN:: subscriptionConnected=$patientAvailable;")
                    activity.binding.textviewDoctorName.visibility =
                        if (patientAvailable) View.INVISIBLE else View.VISIBLE
                    activity.binding.textviewWaitingTitle.visibility =
                        if (patientAvailable) View.INVISIBLE else View.VISIBLE
                    activity.binding.textviewWaitingTime.visibility =
                        if (patientAvailable) View.INVISIBLE else View.VISIBLE
                    activity.binding.textviewWaitingWarning.visibility =
                        if (patientAvailable) View.INVISIBLE else View.VISIBLE
                    activity.binding.textviewTechnicalIssue.visibility =
                        if (patientAvailable) View.INVISIBLE else View.VISIBLE
                }
            }
        }
    }
}
