/*
 * Sends web console output to both of the fragment's loggers and turns new-window requests into
 * Turbo visits in the same session. File chooser requests go to the fragment's file chooser.
 */
package com.obvono.libraries.common.turbo.fragments

import android.net.Uri
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import dev.hotwire.turbo.util.toJson
import dev.hotwire.turbo.visit.TurboVisitOptions

class WebFragmentChromeClient(
    val fragment: WebFragment
) : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        fragment.webConsoleLogger.logConsoleMessage(consoleMessage)
        fragment.logger.info("WEB FRAGMENT WebChromeClient console: " + consoleMessage.message())
        // Returning true marks the message as handled, so WebView does not log it itself.
        return true
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        if (view != null) {
            // Opens the link target in the current Turbo session instead of a new window.
            val href = view.handler.obtainMessage()
            view.requestFocusNodeHref(href)
            // requestFocusNodeHref fills the message data with the focused link under "url", and
            // no visit is made when it is missing.
            val url = href.data.getString("url")
            if (url != null) {
                fragment.session.visitProposedToLocation(
                    url,
                    TurboVisitOptions().toJson()
                )
            }
        }
        // Returning false tells WebView that no new window was created, so resultMsg is never
        // sent.
        return false
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        fragment.webFileChooserFragment.openFileChooser(filePathCallback)
        // Returning true means the file chooser now owns filePathCallback and must call it to
        // finish the request.
        return true
    }
}
