// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.session

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import dev.hotwire.turbo.delegates.TurboWebFragmentDelegate
import dev.hotwire.turbo.util.toJson
import dev.hotwire.turbo.views.TurboWebView
import dev.hotwire.turbo.visit.TurboVisit
import dev.hotwire.turbo.visit.TurboVisitOptions

/**
 * A Turbo session: one [webView] shared by the web screens of one nav host, with Turbo's own WebViewClient on it.
 * A web screen starts a visit of its location; the session loads it and reports the visit's progress (started,
 * completed, errors, title, zoom) to that screen's TurboSessionCallback.
 *
 * The page may call the JavaScript interface `TurboNative`: `formSubmissionStarted(location)`,
 * `formSubmissionFinished(location)` and `visitProposedToLocation(location, optionsJson)`.
 */
class TurboSession internal constructor(
    val sessionName: String,
    val activity: AppCompatActivity,
    val webView: TurboWebView,
    internal val viewModel: TurboSessionViewModel
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The last visit started in [webView]. */
    var currentVisit: TurboVisit? = null
        private set

    private var attachedCallback: TurboSessionCallback? = null

    init {
        webView.webViewClient = TurboWebViewClient(this)
        webView.webChromeClient = TurboChromeClient(this)
        webView.addJavascriptInterface(JavascriptBridge(), JAVASCRIPT_INTERFACE)
    }

    /**
     * The page (or the app, e.g. from a WebChromeClient's onCreateWindow) proposes a visit of [location] with the
     * options in [optionsJson] (TurboVisitOptions in JSON form). The current destination navigates there.
     */
    fun visitProposedToLocation(location: String, optionsJson: String) {
        val options = TurboVisitOptions.fromJson(optionsJson) ?: TurboVisitOptions()
        viewModel.post(viewModel.visitProposals, TurboSessionEvent(location, options))
    }

    /** Tells the current screen that the page started submitting a form at [location]. */
    fun formSubmissionStarted(location: String) {
        currentVisit?.callback?.let { TextNotice(location, 1).invoke(it) }
    }

    /** Tells the current screen that the page's form submission at [location] finished. */
    fun formSubmissionFinished(location: String) {
        currentVisit?.callback?.let { TextNotice(location, 2).invoke(it) }
    }

    /** Drops the current visit (its screen is told) and stops loading. */
    fun reset() {
        currentVisit?.callback?.let { Notice(3).invoke(it) }
        currentVisit = null
        webView.stopLoading()
    }

    /**
     * Starts a visit of [location] for the screen that owns [callback]: the screen is told, then the WebView loads the
     * location (or the response HTML the options carry).
     */
    internal fun visit(location: String, options: TurboVisitOptions, reload: Boolean, callback: TurboSessionCallback): TurboVisit {
        val visit = TurboVisit(location, options, reload, callback, previousLocation = webView.url)
        val previous = currentVisit
        if (previous != null && previous.callback !== visit.callback && !previous.finished) {
            Notice(4).invoke(previous.callback)
        }
        currentVisit = visit
        VisitNotice(visit, 0).invoke(visit.callback)
        val html = visit.options.response?.responseHTML
        if (html != null) {
            webView.loadDataWithBaseURL(visit.location, html, "text/html", "UTF-8", visit.location)
        } else {
            webView.loadUrl(visit.location)
        }
        return visit
    }

    /** Moves [webView] into [container], the web area of the screen that owns [callback]. */
    internal fun attachWebView(container: ViewGroup, callback: TurboSessionCallback) {
        val parent = webView.parent as? ViewGroup
        if (parent === container) {
            attachedCallback = callback
            return
        }
        if (parent != null) {
            attachedCallback?.takeIf { it !== callback }?.let { Notice(2).invoke(it) }
            parent.removeView(webView)
        }
        container.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        attachedCallback = callback
    }

    /** Takes [webView] out of [container] if it is still there, and forgets [callback]'s visit. */
    internal fun detachWebView(container: ViewGroup?, callback: TurboSessionCallback) {
        if (container != null && webView.parent === container) container.removeView(webView)
        if (attachedCallback === callback) attachedCallback = null
        if (currentVisit?.callback === callback) currentVisit = null
    }

    internal fun pageStarted(url: String) {
        val visit = currentVisit ?: return
        if (visit.finished || isStale(visit, url)) return
        visit.pageStarted = true
        TextNotice(url, 0).invoke(visit.callback)
    }

    internal fun pageFinished(url: String) {
        val visit = currentVisit ?: return
        if (isStale(visit, url)) return
        webView.title?.takeIf { it.isNotBlank() }?.let { TextNotice(it, 3).invoke(visit.callback) }
        if (visit.finished) return
        visit.finished = true
        if (visit.failed) {
            VisitNotice(visit, 2).invoke(visit.callback)
        } else {
            visit.completed = true
            VisitNotice(visit, 1).invoke(visit.callback)
        }
    }

    /** Marks the current visit failed with [errorCode] and hands [notice] its callback. */
    internal fun mainFrameFailed(errorCode: Int, notice: ErrorNotice) {
        val visit = currentVisit ?: return
        if (visit.finished && !visit.failed) return
        visit.failed = true
        visit.errorCode = errorCode
        notice.invoke(visit.callback)
    }

    /** Events of the page shown before [visit] (late onPageStarted/onPageFinished) belong to no visit. */
    private fun isStale(visit: TurboVisit, url: String): Boolean {
        val previous = visit.previousLocation ?: return false
        return !sameLocation(url, visit.location) && sameLocation(url, previous)
    }

    private inner class JavascriptBridge {
        @JavascriptInterface
        fun formSubmissionStarted(location: String) {
            mainHandler.post { SessionAction(this@TurboSession, location, 0).invoke() }
        }

        @JavascriptInterface
        fun formSubmissionFinished(location: String) {
            mainHandler.post { SessionAction(this@TurboSession, location, 1).invoke() }
        }

        @JavascriptInterface
        fun visitProposedToLocation(location: String, optionsJson: String) {
            mainHandler.post { this@TurboSession.visitProposedToLocation(location, optionsJson) }
        }
    }

    /** The session's default WebChromeClient: file choosers go to the current web screen's file chooser delegate. */
    private class TurboChromeClient(private val session: TurboSession) : WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            val delegate = session.currentVisit?.callback as? TurboWebFragmentDelegate ?: return false
            return delegate.fileChooserDelegate.onShowFileChooser(filePathCallback, fileChooserParams)
        }
    }

    /** Turbo's WebViewClient on the session's WebView: reports the page's events to the current visit's screen. */
    open class TurboWebViewClient(val session: TurboSession) : WebViewClientCompat() {
        private var initialScale = 0f

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            session.pageStarted(url)
        }

        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            val visit = session.currentVisit ?: return
            if (sameLocation(url, visit.location)) Notice(0).invoke(visit.callback)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            session.pageFinished(url)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceErrorCompat) {
            if (!request.isForMainFrame) return
            Log.w(TAG, "error ${error.errorCode} loading ${request.url}")
            session.mainFrameFailed(error.errorCode, ErrorNotice(error, 1))
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            if (!request.isForMainFrame) return
            Log.w(TAG, "HTTP ${errorResponse.statusCode} loading ${request.url}")
            session.mainFrameFailed(errorResponse.statusCode, ErrorNotice(errorResponse, 0))
        }

        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
            session.currentVisit?.callback?.let { Notice(1).invoke(it) }
            return true
        }

        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
            val callback = session.currentVisit?.callback ?: return
            if (initialScale == 0f) initialScale = oldScale
            ScaleNotice(newScale, if (newScale > initialScale + 0.01f) 0 else 1).invoke(callback)
        }

        /**
         * A link the user taps to another http(s) page becomes a proposed visit, so it opens as a new screen; a link
         * with another scheme (mailto:, tel:, ...) goes to the app that handles it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (!request.isForMainFrame || request.isRedirect || !request.hasGesture()) return false
            val scheme = request.url.scheme?.lowercase()
            if (scheme == null || scheme in WEB_SCHEMES) return false
            if (scheme != "http" && scheme != "https") {
                try {
                    session.activity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                } catch (e: ActivityNotFoundException) {
                    Log.w(TAG, "no app for ${request.url}")
                }
                return true
            }
            val url = request.url.toString()
            if (sameLocation(url, view.url)) return false
            session.visitProposedToLocation(url, TurboVisitOptions().toJson())
            return true
        }

        companion object {
            /** onPageCommitVisible: the visit's page is visible. */
            @JvmStatic
            fun notifyVisitRendered(callback: TurboSessionCallback): Any {
                callback.visitRendered()
                return Unit
            }

            /** onReceivedHttpError on the main frame. */
            @JvmStatic
            fun notifyHttpError(response: WebResourceResponse, callback: TurboSessionCallback): Any {
                callback.requestFailedWithStatusCode(response.statusCode)
                return Unit
            }

            /** onScaleChanged back to the initial scale. */
            @JvmStatic
            fun notifyZoomReset(newScale: Float, callback: TurboSessionCallback): Any {
                callback.onZoomReset(newScale)
                return Unit
            }

            /** onReceivedError on the main frame. */
            @JvmStatic
            fun notifyReceivedError(error: WebResourceErrorCompat, callback: TurboSessionCallback): Any {
                callback.onReceivedError(error.errorCode)
                return Unit
            }

            /** onScaleChanged to a zoomed-in scale. */
            @JvmStatic
            fun notifyZoomed(newScale: Float, callback: TurboSessionCallback): Any {
                callback.onZoomed(newScale)
                return Unit
            }

            /** onPageStarted of the visit's page. */
            @JvmStatic
            fun notifyPageStarted(location: String, callback: TurboSessionCallback): Any {
                callback.onPageStarted(location)
                return Unit
            }

            /** onRenderProcessGone. */
            @JvmStatic
            fun notifyRenderProcessGone(callback: TurboSessionCallback): Any {
                callback.onRenderProcessGone()
                return Unit
            }
        }
    }

    companion object {
        private const val TAG = "TurboSession"
        const val JAVASCRIPT_INTERFACE = "TurboNative"
        private val WEB_SCHEMES = setOf("about", "data", "file", "blob", "javascript", "content")

        /** Same page: equal up to a trailing slash and the fragment. */
        internal fun sameLocation(a: String?, b: String?): Boolean {
            if (a == null || b == null) return false
            fun norm(s: String) = s.substringBefore('#').trimEnd('/')
            return norm(a) == norm(b)
        }

        /** Posted from the JavaScript interface: the page started submitting a form. */
        @JvmStatic
        fun handleFormStarted(session: TurboSession, location: String): Any {
            session.formSubmissionStarted(location)
            return Unit
        }

        /** Posted from the JavaScript interface: the page's form submission finished. */
        @JvmStatic
        fun handleFormFinished(session: TurboSession, location: String): Any {
            session.formSubmissionFinished(location)
            return Unit
        }

        /** The visit started. */
        @JvmStatic
        fun notifyVisitStarted(visit: TurboVisit, callback: TurboSessionCallback): Any {
            callback.visitStarted(visit.location)
            return Unit
        }

        /** The visit completed. */
        @JvmStatic
        fun notifyVisitCompleted(visit: TurboVisit, callback: TurboSessionCallback): Any {
            callback.visitCompleted(visit.completedOffline)
            return Unit
        }

        /** The visit's page finished after an error. */
        @JvmStatic
        fun notifyVisitFailed(visit: TurboVisit, callback: TurboSessionCallback): Any {
            callback.visitFailed(visit.location, visit.errorCode)
            return Unit
        }

        /** The WebView leaves the screen of [callback]. */
        @JvmStatic
        fun notifyWebViewDetached(callback: TurboSessionCallback): Any {
            callback.onWebViewDetached()
            return Unit
        }

        /** The session was reset. */
        @JvmStatic
        fun notifySessionReset(callback: TurboSessionCallback): Any {
            callback.sessionReset()
            return Unit
        }

        /** The screen's unfinished visit was replaced by another screen's visit. */
        @JvmStatic
        fun notifyVisitCancelled(callback: TurboSessionCallback): Any {
            callback.visitCancelled()
            return Unit
        }

        /** The page started submitting a form. */
        @JvmStatic
        fun notifyFormStarted(location: String, callback: TurboSessionCallback): Any {
            callback.formSubmissionStarted(location)
            return Unit
        }

        /** The page's form submission finished. */
        @JvmStatic
        fun notifyFormFinished(location: String, callback: TurboSessionCallback): Any {
            callback.formSubmissionFinished(location)
            return Unit
        }

        /** The page's title. */
        @JvmStatic
        fun notifyTitle(title: String, callback: TurboSessionCallback): Any {
            callback.onReceivedTitle(title)
            return Unit
        }
    }
}
