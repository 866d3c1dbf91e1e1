package com.obvono.libraries.common.turbo.fragments

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.obvono.libraries.common.databinding.FragmentFileViewBinding

class FileViewWebViewClient(
    private val fragment: FileViewerFragment,
    private val binding: FragmentFileViewBinding,
    private val webView: WebView,
) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Once a document download has been offered, locationDownload stays false, so later page
        // loads no longer show the button or fade the views.
        if (fragment.locationDownload) {
            with(binding) {
                saveButton.visibility = View.VISIBLE
                // This is a one-second cross-fade. setListener(null) clears any listener left from
                // an earlier animation on this view.
                webView.animate().alpha(1.0f).setDuration(1000).setListener(null)
                progressBar.animate().alpha(0.0f).setDuration(1000).setListener(
                    ViewHideOnAnimationEnd(
                        binding,
                        1,
                    )
                )
            }
        }
    }
}
