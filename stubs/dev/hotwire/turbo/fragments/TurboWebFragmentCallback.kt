// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.fragments

import android.view.View
import dev.hotwire.turbo.views.TurboWebView

/** The hooks of a web screen (TurboWebFragment implements them; subclasses override them and call super). */
interface TurboWebFragmentCallback {
    /** The view shown while a visit of [location] loads. */
    fun createProgressView(location: String): View

    /** The view shown when a visit failed ([statusCode]: WebView error code or HTTP status). */
    fun createErrorView(statusCode: Int): View

    /** The session's WebView was put into this screen. */
    fun onWebViewAttached(webView: TurboWebView)

    /** The session's WebView is leaving this screen for another one. */
    fun onWebViewDetached(webView: TurboWebView)

    /** A visit of [location] started. */
    fun onVisitStarted(location: String)

    /** The visit of [location] completed (its page finished loading). */
    fun onVisitCompleted(location: String, completedOffline: Boolean)

    /** The visit of [location] failed with [errorCode]; the default shows the error view. */
    fun onVisitErrorReceived(location: String, errorCode: Int)

    /** The page started submitting a form. */
    fun onFormSubmissionStarted(location: String)

    /** The page's form submission finished. */
    fun onFormSubmissionFinished(location: String)
}
