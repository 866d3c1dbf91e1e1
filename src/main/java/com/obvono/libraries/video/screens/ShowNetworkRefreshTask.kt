package com.obvono.libraries.video.screens

import android.view.View
import com.obvono.libraries.video.databinding.VideoConsultationRoomBinding

/**
 * Posted when the room goes offline: ten seconds later the offline panel offers its refresh
 * button.
 */
class ShowNetworkRefreshTask(private val binding: VideoConsultationRoomBinding) : Runnable {
    override fun run() {
        binding.buttonNetworkRefresh.visibility = View.VISIBLE
    }
}
