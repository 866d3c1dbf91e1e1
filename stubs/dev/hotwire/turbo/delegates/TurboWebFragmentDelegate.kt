// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.delegates

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dev.hotwire.turbo.R
import dev.hotwire.turbo.fragments.TurboWebFragment
import dev.hotwire.turbo.fragments.TurboWebFragmentCallback
import dev.hotwire.turbo.nav.TurboNavRule
import dev.hotwire.turbo.session.TurboSessionCallback
import dev.hotwire.turbo.visit.TurboVisitOptions
import dev.hotwire.turbo.fragments.FragmentHandler

/**
 * The web part of a TurboWebFragment: puts the session's shared WebView into the screen's `turbo_webView_container`,
 * visits the screen's location when its view starts, and turns the session's notifications into the progress view,
 * the error view, pull-to-refresh and the [callback] hooks (onVisitStarted, onVisitCompleted, onVisitErrorReceived,
 * onFormSubmissionStarted/Finished).
 */
class TurboWebFragmentDelegate(
    val fragment: TurboWebFragment,
    val callback: TurboWebFragmentCallback
) : TurboSessionCallback {
    val fileChooserDelegate = TurboFileChooserDelegate(this)

    @Suppress("UNCHECKED_CAST")
    private val resultLauncher: ActivityResultLauncher<Intent> = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        WebListener(this, 0) as ActivityResultCallback<ActivityResult>
    )

    private var webViewContainer: ViewGroup? = null
    private var webRefreshLayout: SwipeRefreshLayout? = null
    private var errorContainer: ViewGroup? = null
    private var errorRefreshLayout: SwipeRefreshLayout? = null
    private var progressContainer: ViewGroup? = null
    private var screenshotView: ImageView? = null
    private var errorView: View? = null

    private var visitOnStart = false
    private var displayProgress = true
    private var pullToRefreshAllowed = true
    private var zoomed = false

    /** The location shown. */
    val location: String get() = fragment.location

    /** The visit options this screen was opened with (argument "visit_options"). */
    val visitOptions: TurboVisitOptions
        get() = TurboVisitOptions.fromJson(fragment.arguments?.getString(TurboNavRule.ARG_VISIT_OPTIONS)) ?: TurboVisitOptions()

    fun onViewCreated(view: View) {
        val container = view.findViewById<ViewGroup>(R.id.turbo_webView_container)
            ?: view.findViewById(R.id.turbo_view)
            ?: throw IllegalStateException(
                "${fragment.javaClass.name}: its layout has no turbo_webView_container (include @layout/turbo_view)"
            )
        webViewContainer = container
        webRefreshLayout = container.parent as? SwipeRefreshLayout
        errorContainer = view.findViewById(R.id.turbo_error_container)
        errorRefreshLayout = errorContainer?.parent as? SwipeRefreshLayout
        progressContainer = view.findViewById(R.id.turbo_progress_container)
        screenshotView = view.findViewById(R.id.turbo_screenshot)

        pullToRefreshAllowed = fragment.sessionNavHostFragment.pathConfiguration.properties(location).pullToRefreshEnabled
        webRefreshLayout?.apply {
            setOnRefreshListener(WebListener(this@TurboWebFragmentDelegate, 0))
            setOnChildScrollUpCallback { _, _ -> fragment.session.webView.canScrollVertically(-1) }
            isEnabled = pullToRefreshAllowed
        }
        errorRefreshLayout?.setOnRefreshListener(WebListener(this, 1))
        visitOnStart = true
    }

    /** Visits the location the first time the view starts (after the subclass's onViewCreated has run). */
    fun onStart() {
        if (!visitOnStart) return
        visitOnStart = false
        visit(displayProgress = true, reload = false)
    }

    fun onDestroyView() {
        fragment.session.detachWebView(webViewContainer, this)
        webViewContainer = null
        webRefreshLayout = null
        errorContainer = null
        errorRefreshLayout = null
        progressContainer = null
        screenshotView = null
        errorView = null
    }

    /** Loads the location again. */
    fun refresh(displayProgress: Boolean = true) {
        if (webViewContainer == null) return
        visit(displayProgress, reload = true)
    }

    /** Shows the error view that [TurboWebFragmentCallback.createErrorView] makes for [errorCode]. */
    fun showErrorView(errorCode: Int) {
        val container = errorContainer ?: return
        hideProgress()
        errorView?.let { container.removeView(it) }
        val view = callback.createErrorView(errorCode)
        view.findViewById<View>(R.id.turbo_error_refresh)?.setOnClickListener(fragment.turboFragmentDelegate.refreshClickListener())
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        errorView = view
        (errorRefreshLayout ?: container).visibility = View.VISIBLE
    }

    /** The error view, if one is shown. */
    val shownErrorView: View? get() = errorView

    internal fun launchForResult(intent: Intent) = resultLauncher.launch(intent)

    internal fun setProgressColor(color: Int) {
        webRefreshLayout?.setColorSchemeColors(color)
        errorRefreshLayout?.setColorSchemeColors(color)
    }

    internal fun setBackgroundColor(color: Int) {
        webViewContainer?.setBackgroundColor(color)
    }

    private fun visit(displayProgress: Boolean, reload: Boolean) {
        this.displayProgress = displayProgress
        val options = if (reload) TurboVisitOptions() else visitOptions
        val start: () -> Any = { fragment.session.visit(location, options, reload, this) }
        WebAction(this, 0).invoke(start)
    }

    private fun withWebViewAttached(action: () -> Any?) {
        val container = webViewContainer ?: return
        if (fragment.session.webView.parent !== container) {
            fragment.session.attachWebView(container, this)
            screenshotView?.visibility = View.GONE
            callback.onWebViewAttached(fragment.session.webView)
        }
        action()
    }

    private fun showProgress() {
        val container = progressContainer ?: return
        if (container.childCount == 0) container.addView(callback.createProgressView(location))
        container.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressContainer?.visibility = View.GONE
        webRefreshLayout?.isRefreshing = false
        errorRefreshLayout?.isRefreshing = false
    }

    private fun hideErrorView() {
        errorView?.let { errorContainer?.removeView(it) }
        errorView = null
        (errorRefreshLayout ?: errorContainer)?.visibility = View.GONE
    }

    private fun takeScreenshot() {
        val webView = fragment.session.webView
        val target = screenshotView ?: return
        if (webView.width <= 0 || webView.height <= 0) return
        try {
            val bitmap = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888)
            webView.draw(Canvas(bitmap))
            target.setImageBitmap(bitmap)
            target.visibility = View.VISIBLE
        } catch (e: RuntimeException) {
            target.visibility = View.GONE
        }
    }

    // TurboSessionCallback

    override fun visitStarted(location: String) {
        hideErrorView()
        if (displayProgress) showProgress()
        callback.onVisitStarted(location)
    }

    override fun visitCompleted(completedOffline: Boolean) {
        hideProgress()
        callback.onVisitCompleted(location, completedOffline)
    }

    override fun visitFailed(location: String, errorCode: Int) {
        hideProgress()
    }

    override fun visitCancelled() {
        hideProgress()
    }

    override fun visitRendered() {
        screenshotView?.visibility = View.GONE
    }

    override fun onPageStarted(location: String) {}

    override fun onReceivedTitle(title: String) {
        FragmentHandler(fragment, 1).invoke(title)
    }

    /**
     * Unlike the Turbo library, which also shows its error view when the WebView reports an error,
     * this stub only hides the progress view and passes the code to the callback, so no error view
     * appears unless showErrorView is called.
     */
    override fun onReceivedError(errorCode: Int) {
        hideProgress()
        callback.onVisitErrorReceived(location, errorCode)
    }

    /**
     * An HTTP error status gets the same handling here: the progress view is hidden and the status
     * goes to onVisitErrorReceived. The Turbo library also shows its error view for the status
     * when no cached snapshot is available, which this stub does not do.
     */
    override fun requestFailedWithStatusCode(statusCode: Int) {
        hideProgress()
        callback.onVisitErrorReceived(location, statusCode)
    }

    override fun onRenderProcessGone() {
        hideProgress()
        callback.onVisitErrorReceived(location, RENDER_PROCESS_GONE)
    }

    override fun onZoomed(newScale: Float) {
        zoomed = true
        WebAction(this, 1).invoke(false)
    }

    override fun onZoomReset(newScale: Float) {
        zoomed = false
        WebAction(this, 1).invoke(true)
    }

    override fun onWebViewDetached() {
        takeScreenshot()
        hideProgress()
        callback.onWebViewDetached(fragment.session.webView)
    }

    override fun sessionReset() {
        hideProgress()
    }

    override fun formSubmissionStarted(location: String) {
        callback.onFormSubmissionStarted(location)
    }

    override fun formSubmissionFinished(location: String) {
        callback.onFormSubmissionFinished(location)
    }

    companion object {
        /** The code onVisitErrorReceived gets when the WebView's render process is gone. */
        const val RENDER_PROCESS_GONE = -100

        /** Pull-to-refresh on the web content: the page loads again under the spinner. */
        @JvmStatic
        fun onWebRefresh(delegate: TurboWebFragmentDelegate) {
            delegate.refresh(displayProgress = false)
        }

        /** Pull-to-refresh on the error view: the page loads again, with the progress view. */
        @JvmStatic
        fun onErrorRefresh(delegate: TurboWebFragmentDelegate) {
            delegate.refresh(displayProgress = true)
        }

        /** Runs [action] with the session's WebView in this screen's web area (nothing when the view is gone). */
        @JvmStatic
        fun runWithWebViewAttached(delegate: TurboWebFragmentDelegate, action: Function0<*>): Any {
            delegate.withWebViewAttached { action.invoke() }
            return Unit
        }

        /** Pull-to-refresh is on when [enabled], the path configuration allows it and the page is not zoomed in. */
        @JvmStatic
        fun setPullToRefreshEnabled(delegate: TurboWebFragmentDelegate, enabled: Boolean): Any {
            delegate.webRefreshLayout?.isEnabled = enabled && delegate.pullToRefreshAllowed && !delegate.zoomed
            return Unit
        }

        /** The file picker's result. */
        @JvmStatic
        fun onFileChosen(delegate: TurboWebFragmentDelegate, result: ActivityResult): Any {
            delegate.fileChooserDelegate.onActivityResult(result)
            return Unit
        }
    }
}
