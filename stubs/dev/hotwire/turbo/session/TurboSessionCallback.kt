// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.session

/**
 * What a TurboSession reports to the screen whose visit is current (a TurboWebFragmentDelegate). The notifications
 * reach it through the synthetic classes of this package (VisitNotice, ErrorNotice, Notice, TextNotice, ScaleNotice)
 * and the statics of TurboSession and TurboSession.TurboWebViewClient.
 */
interface TurboSessionCallback {
    /** The visit of [location] started (the WebView was asked to load it). */
    fun visitStarted(location: String)
    /** The visit's page finished loading without an error. */
    fun visitCompleted(completedOffline: Boolean)
    /** The visit's page finished loading after an error ([errorCode]: WebView error code or HTTP status). */
    fun visitFailed(location: String, errorCode: Int)
    /** A newer visit of another screen took the WebView before this one's visit finished. */
    fun visitCancelled()
    /** The page of the visit became visible (onPageCommitVisible). */
    fun visitRendered()
    /** The WebView started loading [location] (onPageStarted). */
    fun onPageStarted(location: String)
    /** The page's title, read when the page finished. */
    fun onReceivedTitle(title: String)
    /** The main frame failed to load ([errorCode] is a WebViewClient.ERROR_* code). */
    fun onReceivedError(errorCode: Int)
    /** The main frame was answered with an HTTP error status. */
    fun requestFailedWithStatusCode(statusCode: Int)
    /** The WebView's render process is gone; the page cannot be shown. */
    fun onRenderProcessGone()
    /** The user zoomed the page in. */
    fun onZoomed(newScale: Float)
    /** The page's zoom is back at its initial scale. */
    fun onZoomReset(newScale: Float)
    /** The shared WebView is about to move to another screen (a screenshot can stand in for it). */
    fun onWebViewDetached()
    /** The session was reset: its visit is dropped. */
    fun sessionReset()
    /** The page reported that it started submitting a form. */
    fun formSubmissionStarted(location: String)
    /** The page reported that its form submission finished. */
    fun formSubmissionFinished(location: String)
}
