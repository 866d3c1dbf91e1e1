/*
 * Observes LiveData events for a WebViewFragment, and observerType decides how each event is read.
 * 0 reads the content as a SessionState, 1 as a Boolean, and any other value as a JavaScript
 * string to run. A null event or null content does nothing, and content of another type makes the
 * cast throw ClassCastException.
 */
package com.obvono.libraries.common.turbo.fragments

import android.content.Context
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.session.SessionState

class WebViewFragmentObserver(private val fragment: WebViewFragment, private val observerType: Int
) : (Event<*>?) -> Unit {

    override fun invoke(event: Event<*>?) {
        when (observerType) {
            // Session state changes
            0 -> {
                // On LOGGED_OUT the page's logout script runs. WebView data is cleared only when
                // the installed package name contains the text in the check, compared ignoring
                // case.
                val eventData = event?.getContentIfNotHandled() as SessionState?
                if (eventData == SessionState.LOGGED_OUT) {
                    fragment.apply {
                        session.webView.evaluateJavascript(
                            "TurbolinksAdapter.logout();",
                            WebValueCallback(this, 0)
                        )
                        val context: Context = requireActivity()
                        val packageName: String = context.packageManager
                            .getPackageInfo(context.packageName, 0).packageName
                        if (packageName.contains("webdoctor", ignoreCase = true)) {
                            WebViewFragment.clearWebViewData(session.webView, requireContext())
                        }
                    }
                }
            }
            // Navigation blocking setting
            1 -> {
                val eventData = event?.getContentIfNotHandled() as Boolean?
                eventData?.let {
                    // True blocks navigation and clears the WebView's back history; false only
                    // unblocks it.
                    fragment.navigationBlocked = it
                    if (it) fragment.binding.webView.clearHistory()
                }
            }
            // JavaScript to run in the web view
            else -> {
                val eventData = event?.getContentIfNotHandled() as String?
                eventData?.let {
                    fragment.binding.webView.evaluateJavascript(it, null)
                }
            }
        }
    }
}
