package com.obvono.libraries.video.screens

import android.content.DialogInterface
import androidx.core.app.ActivityCompat
import com.obvono.libraries.video.services.VideoConsultationService

/**
 * caseIndex 0 ends the session and 1 only dismisses the dialog. Any other index takes the last
 * branch.
 */
class CloseDialogClickListener(private val activity: VideoConsultationRoomActivity, private val caseIndex: Int): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when(caseIndex) {
            0 -> { //caseIndex 0
                activity.viewModel.matomoTracker.logger.info("MATOMO: VC Close Button - YES")
                activity.viewModel.matomoTracker.eventTracker.trackEvent(0,"VC", "Close Button - YES")
                val videoConsultationService = activity.viewModel.service as VideoConsultationService
                // Ends the session with false, the same value the screen reads as not dropped.
                videoConsultationService.endSession(false)
            }
            1 -> { //caseIndex 1
                activity.viewModel.matomoTracker.logger.info("MATOMO: VC Close Button - NO")
                activity.viewModel.matomoTracker.eventTracker.trackEvent(0,"VC", "Close Button - NO")
                dialog.dismiss()
            }
            else -> { //caseIndex 2
                // Closes the room with the screens under it in its task. A plain finish() would
                // hand MainActivity a cancelled result, and it would reopen the room with the same
                // expired link.
                ActivityCompat.finishAffinity(activity)
            }
        }
    }
}
