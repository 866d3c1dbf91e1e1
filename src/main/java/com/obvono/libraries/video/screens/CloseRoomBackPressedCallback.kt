package com.obvono.libraries.video.screens

import androidx.activity.OnBackPressedCallback

/**
 * Back in the room asks the same hang-up confirmation as the hang-up button.
 */
class CloseRoomBackPressedCallback(private val activity: VideoConsultationRoomActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        activity.showCloseConfirmation()
    }
}
