package com.obvono.libraries.common.turbo.fragments

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.V

class FileViewWebViewClient(
    private val fragment: FileViewerFragment,
    private val binding: V,
    private val webView: WebView,
) : WebViewClient() {
    /**
     * When a page finishes loading in location mode, reveals the save button in d_2, fades the
     * WebView in and the progress bar in c_2 out over one second, and hides the bar when its fade
     * ends through ViewHideOnAnimationEnd kind 1.
     */
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Once a document download has been requested, later page loads leave the views unchanged.
        if (fragment.locationDownload) {
            with(binding) {
                (d_2 as Button).visibility = View.VISIBLE
                webView.animate().alpha(1.0f).setDuration(1000).setListener(null)
                (c_2 as ProgressBar).animate().alpha(0.0f).setDuration(1000).setListener(
                    ViewHideOnAnimationEnd(
                        binding,
                        1,
                    )
                )
            }
        }
    }
}
