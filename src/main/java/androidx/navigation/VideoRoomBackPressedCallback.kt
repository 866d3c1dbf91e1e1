package androidx.navigation

import androidx.activity.OnBackPressedCallback
import com.obvono.libraries.video.screens.VideoConsultationRoomActivity

/**
 * The app's back-pressed callback, chosen by [kind]. Kind 2, the video room's, is the one the app
 * registers.
 */
class VideoRoomBackPressedCallback(private val activity: VideoConsultationRoomActivity, private val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (kind) {
            // Back in the room asks the same hang-up confirmation as the hang-up button.
            2 -> activity.showCloseConfirmation()
        }
    }
}
