package com.obvono.libraries.video.screens

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obvono.libraries.video.databinding.VideoConsultationRoomBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The offline panel's refresh button: disabled on a tap, enabled again with its label ten
 * seconds later.
 */
class NetworkRefreshClickListener(
    private val binding: VideoConsultationRoomBinding,
    private val activity: VideoConsultationRoomActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val button = binding.buttonNetworkRefresh
        button.isEnabled = false
        @Suppress("UNCHECKED_CAST")
        activity.lifecycleScope.launch(
            block = androidx.datastore.core.e(button, activity, 19) as suspend CoroutineScope.() -> Unit
        )
    }
}
