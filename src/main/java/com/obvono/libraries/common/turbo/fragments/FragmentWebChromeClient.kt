/*
 * Routes WebView chrome events to the owning WebViewFragment. Console messages go to its console
 * logger and its info log, new-window requests become navigation visits, and file-chooser requests
 * go to its file chooser fragment.
 */
package com.obvono.libraries.common.turbo.fragments

import android.net.Uri
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.obvono.libraries.navigation.model.Visit

class FragmentWebChromeClient(private val fragment: WebViewFragment) : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        fragment.consoleLogger.logConsoleMessage(consoleMessage)
        fragment.logger.info("WEB VIEW FRAGMENT WebChromeClient console: ${consoleMessage.message()}")
        return true
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // The link under the touch point becomes the new window's URL. With no link, and also
        // after the visit starts, returning false tells the WebView that no window was created. A
        // link ending in .pdf or /show_document is visited with turbolinksEnabled false.
        val url = view.hitTestResult.extra
            ?: return false

        fragment.viewModel.navigation.startVisit(
            Visit(
                url,
                turbolinksEnabled = !url.endsWith(".pdf") &&
                        !url.endsWith("/show_document")
            )
        )

        return false
    }


    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        fragment.webFileChooserFragment.openFileChooser(filePathCallback)
        return true
    }
}
