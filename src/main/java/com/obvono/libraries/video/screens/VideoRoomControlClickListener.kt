/*
 * Handles clicks on the video room's controls, with the caseIndex given at construction choosing
 * the action: toggling the torch, explaining that there is no torch, asking to confirm closing,
 * switching camera, or requesting permissions. The torch and camera actions need the service's
 * publisher, and until it exists they show the activity's please-wait dialog instead. Each click
 * that uses the service casts the view model's service to VideoConsultationService at that moment.
 */
package com.obvono.libraries.video.screens

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.obvono.libraries.video.services.VideoConsultationService
import ie.webdoctor.prod.R

class VideoRoomControlClickListener(private val activity: VideoConsultationRoomActivity, private val caseIndex: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when(caseIndex) {
            0 -> { //caseIndex 0
                val videoConsultationService = activity.viewModel.service as VideoConsultationService
                if (videoConsultationService.publisher != null) {
                    val capturer = videoConsultationService.capturer
                    // Flip the torch flag on the back camera, restarting a running capture
                    synchronized(capturer) {
                        // torchOn and capturing are read before stopCapture, so the restart below
                        // uses the state from before the stop.
                        val torchOn = capturer.torchOn
                        val capturing = capturer.capturing
                        if (capturer.camera != null) {
                            capturer.stopCapture()
                        }
                        // The camera is switched while capture is stopped, so a restarted capture
                        // opens on the back camera.
                        if (capturer.isFrontCamera()) {
                            capturer.cycleCamera()
                        }
                        if (capturing) {
                            capturer.prepareCapture()
                        }
                        // The flag changes after prepareCapture and before startCapture, so the
                        // new value is in place when capture restarts; if nothing was capturing,
                        // only the flag flips.
                        capturer.torchOn = !torchOn
                        if (capturing) {
                            capturer.startCapture()
                        }
                    }
                    videoConsultationService.matomoTracker.logger.info("MATOMO: VC toggle torch")
                    videoConsultationService.matomoTracker.eventTracker.trackEvent(0, "VC", "Toggle Torch")
                } else activity.showPleaseWaitDialog()
            }
            1 -> { //caseIndex 1
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.AlertDialog)
                builder.setTitle(R.string.video_room_no_torch_title)
                builder.setMessage(R.string.video_room_no_camera_torch)
                builder.setPositiveButton("OK", null)
                builder.show()
            }
            2 -> { //caseIndex 2
                activity.showCloseConfirmation()
            }
            3 -> { //caseIndex 3
                val videoConsultationService = activity.viewModel.service as VideoConsultationService
                if (videoConsultationService.publisher != null) {
                    videoConsultationService.capturer.cycleCamera()
                    videoConsultationService.matomoTracker.logger.info("MATOMO: VC toggle camera")
                    videoConsultationService.matomoTracker.eventTracker.trackEvent(
                        0,
                        "VC",
                        "Toggle Camera"
                    )
                } else activity.showPleaseWaitDialog()
            }
            else -> { //caseIndex 4
                // Unlike the torch and camera cases, this runs whether or not a publisher exists;
                // every caseIndex other than 0 to 3 lands here.
                val videoConsultationService = activity.viewModel.service as VideoConsultationService
                videoConsultationService.requestPermissions()
            }
        }
    }
}
