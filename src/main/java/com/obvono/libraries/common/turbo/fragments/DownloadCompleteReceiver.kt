package com.obvono.libraries.common.turbo.fragments

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives DownloadManager.ACTION_DOWNLOAD_COMPLETE for the downloads FileViewerFragment starts.
 * The finished download is only logged; the system shows its own notification.
 */
class DownloadCompleteReceiver(private val fragment: FileViewerFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        fragment.logger.info("FILEVIEWFRAGMENT:: download complete id=$downloadId")
    }
}
