/*
 * Handles WebView download requests by saving the request details on the fragment and asking the
 * user whether to download the file. The yes and no buttons pass tags 0 and 1 to
 * DownloadPromptClickListener, and a cancel goes to DownloadPromptCancelListener.
 */
package com.obvono.libraries.common.turbo.fragments

import android.webkit.DownloadListener
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.DocumentDownload
import ie.webdoctor.prod.R

class FileDownloadListener(private val fragment: FileViewerFragment) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        // Clearing the flag switches FileViewObserver's download path and FileViewWebViewClient's
        // page-finished handling away from the viewed location to this document.
        fragment.locationDownload = false
        fragment.documentDownload = DocumentDownload().apply {
            this.url = url
            this.userAgent = userAgent
            this.contentDisposition = contentDisposition
            this.mimeType = mimetype
        }

        AlertDialog.Builder(fragment.requireContext())
            .setMessage(R.string.file_viewer_document_download_ask)
            .setPositiveButton(R.string.file_viewer_yes, DownloadPromptClickListener(fragment, 0))
            .setNeutralButton(R.string.file_viewer_no, DownloadPromptClickListener(fragment, 1))
            .setOnCancelListener(DownloadPromptCancelListener(fragment))
            .show()
    }
}
