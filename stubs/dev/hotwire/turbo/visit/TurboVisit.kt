// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.visit

import dev.hotwire.turbo.session.TurboSessionCallback
import java.util.UUID

/**
 * One load of [location] in the session's shared WebView, reported to [callback] (the web screen that asked for it).
 * [previousLocation] is the page the WebView showed before, so late WebViewClient events of that page are not taken
 * for this visit.
 */
class TurboVisit(
    val location: String,
    val options: TurboVisitOptions,
    val reload: Boolean,
    val callback: TurboSessionCallback,
    internal val previousLocation: String? = null
) {
    val identifier: String = UUID.randomUUID().toString()

    /** onPageStarted was seen for this visit. */
    var pageStarted: Boolean = false
        internal set
    /** onPageFinished was seen for this visit (with or without an error). */
    var finished: Boolean = false
        internal set
    /** The visit finished without an error. */
    var completed: Boolean = false
        internal set
    var failed: Boolean = false
        internal set
    /** The WebView error code or HTTP status of a failed visit, 0 otherwise. */
    var errorCode: Int = 0
        internal set
    /** Always false: the stand-in keeps no offline cache. */
    val completedOffline: Boolean get() = false

    override fun toString(): String = "TurboVisit($location, ${options.action}, reload=$reload)"
}
