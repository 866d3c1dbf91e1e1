package androidx.navigation.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obvono.libraries.video.databinding.VideoConsultationRoomBinding
import com.obvono.libraries.video.screens.VideoConsultationRoomActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A click listener chosen by [kind]. Kind 5, the one the app sets, is the video room's offline
 * refresh button: disabled on a tap, enabled again with its label ten seconds later.
 */
class NetworkRefreshClickListener(
    private val kind: Int,
    private val binding: VideoConsultationRoomBinding,
    private val activity: VideoConsultationRoomActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            5 -> {
                val button = binding.buttonNetworkRefresh
                button.isEnabled = false
                @Suppress("UNCHECKED_CAST")
                activity.lifecycleScope.launch(
                    block = androidx.datastore.core.e(button, activity, 19) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }
}
