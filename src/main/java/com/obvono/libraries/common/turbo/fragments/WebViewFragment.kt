/*
 * A Turbo destination that hosts web content in a WebView. onCreateView inflates the layout and
 * builds binding, which onViewCreated then needs: it attaches view model observers, finds or adds
 * a shared file chooser fragment, configures settings, clients and two JavaScript bridges, and
 * loads location. Logger, console logger, storage and both bridges are resolved lazily through
 * DependencyResolver indices 0 to 4 on first use. Back presses walk WebView history unless
 * navigation is blocked, and every resume runs a session check script in the page. A static helper
 * wipes cache, cookies, web storage and WebView databases.
 */
package com.obvono.libraries.common.turbo.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import com.fasterxml.jackson.databind.introspect.I
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.common.main.ConsolidatedAppBridge
import com.obvono.libraries.common.main.JavascriptBridge
import com.obvono.libraries.common.main.JsMessageHandler
import com.obvono.libraries.common.turbo.navigation.TurboNavigationHandler
import com.obvono.libraries.common.utils.UserAgent
import com.obvono.libraries.files.FileChooserFragment
import com.obvono.libraries.files.FileItem
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.logging.WebConsoleLogger
import com.obvono.webdoctor.NuaApplication
import dev.hotwire.turbo.fragments.TurboFragment
import dev.hotwire.turbo.nav.TurboNavGraphDestination
import dev.hotwire.turbo.views.TurboWebView
import ie.webdoctor.prod.R
import org.koin.androidx.viewmodel.ext.android.viewModel

@TurboNavGraphDestination(uri = "turbo://fragment/webview")
class WebViewFragment : TurboFragment(), TurboNavigationHandler {
    companion object {
        /**
         * Static, so it can be called without a fragment instance. clearCache(true) also drops
         * disk-cached files, not just memory.
         */
        @JvmStatic
        fun clearWebViewData(webView: TurboWebView, context: Context) {
            // Clear cache and stored form data
            webView.clearCache(true)
            webView.clearFormData()

            // Clear cookies
            CookieManager.getInstance().apply {
                // A null callback means the removal result is not reported; flush then writes the
                // cookie store's state to persistent storage.
                removeAllCookies(null)
                flush()
            }

            // Clear localStorage and sessionStorage
            WebStorage.getInstance().deleteAllData()

            // Clear WebView databases
            context.deleteDatabase("webview.db")
            // deleteDatabase returns false when the file is absent and the result is ignored, so a
            // missing database is not an error.
            context.deleteDatabase("webviewCache.db")

            // Log success
            println("WebView cache cleared successfully")
        }

        // The same wipe under the name other callers use.
        @JvmStatic
        fun clearWebViewCache(webView: TurboWebView, context: Context) = clearWebViewData(webView, context)
    }
    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException. Its b field is the WebView.
     */
    lateinit var binding: I
    /**
     * Assigned in onViewCreated, so webFileChooserFragment throws if read before the view exists.
     */
    private lateinit var fileChooser: FileChooserFragment
    // The clients reach the chooser under this name.
    val webFileChooserFragment: FileChooserFragment get() = fileChooser
    private var currentUrl: String? = null
    var isNavigationBlocked: Boolean = false
    /**
     * Delegates to isNavigationBlocked, with the setter exposed to Java as blockNavigation; while
     * true, handleBackPress ignores WebView history.
     */
    @set:JvmName("blockNavigation") var navigationBlocked by this::isNavigationBlocked
    @get:JvmName("navigationStateViewModel")
    val viewModel: NavigationStateViewModel by viewModel()
    // TurboWebViewClient asks for the view model by call.
    fun getViewModel(): NavigationStateViewModel = viewModel
    /**
     * Each index passed to DependencyResolver selects a different dependency, created on first
     * access and cast to the expected type.
     */
    val logger: LevelLogger by lazy { DependencyResolver(this, 0)() as LevelLogger }
    val consoleLogger: WebConsoleLogger by lazy { DependencyResolver(this, 1)() as WebConsoleLogger }
    val storageHolder: BaseUrlProvider by lazy { DependencyResolver(this, 2)() as BaseUrlProvider }
    /**
     * Explicit synchronized lazy, so one bridge instance exists even if first touched from more
     * than one thread.
     */
    private val nuaBridge: JavascriptBridge by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DependencyResolver(this, 3)() as JavascriptBridge
    }
    private val consolidatedAppBridge: ConsolidatedAppBridge by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DependencyResolver(this, 4)() as ConsolidatedAppBridge
    }
    /**
     * Built once through WebClientFactory tag 0, so the same client is reused across view
     * recreation.
     */
    private val webViewClient by lazy { WebClientFactory(this, 0).invoke() as TurboWebViewClient }
    private val webChromeClient by lazy { FragmentWebChromeClient(this) }

    fun handleBackPress(): Boolean {
        val webView = binding.b as WebView
        // Returns true when it consumed the press. Example: with history and navigation unblocked
        // it goes back and returns true; with navigation blocked it returns false and the caller
        // handles back.
        return if (webView.canGoBack() && !isNavigationBlocked) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_webview, container, false)
        // findChildViewById returns null if the layout lacks the webView id; that case fails fast
        // with the resource name.
        val webView = ViewBindings.findChildViewById<WebView>(view, R.id.webView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.webView)
            )
        val root = view as ConstraintLayout
        binding = I(root, webView)

        return root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, with no callback for the script result.
        session.webView.evaluateJavascript(
            "TurbolinksAdapter.reloadIfSessionExpired()",
            null
        )
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewModel) {
            // Observers are bound to viewLifecycleOwner so they stop when the view is destroyed;
            // tags 0 to 2 map to session, navigation and pending event handling.
            sessionState.observe(viewLifecycleOwner, Observer(WebViewFragmentObserver(this@WebViewFragment, 0)))
            navigationState.observe(viewLifecycleOwner, Observer(WebViewFragmentObserver(this@WebViewFragment, 1)))
            pendingEvents.observe(viewLifecycleOwner, Observer(WebViewFragmentObserver(this@WebViewFragment, 2)))
        }

        with(binding.b as WebView) {
            // Throws if the fragment is detached or the application is not a NuaApplication.
            val applicationId = (activity?.applicationContext as NuaApplication).applicationId
            // Looks up the chooser by tag so a recreated view reuses the existing one; a new
            // chooser offers only camera and image browser.
            var chooserFragmentSearch = activity?.supportFragmentManager
                ?.findFragmentByTag("WEB_CHOOSER_FRAGMENT_TAG") as FileChooserFragment?
            if (chooserFragmentSearch == null) {
                val chooserOptions = hashSetOf(FileItem.Camera, FileItem.ImageBrowser)
                chooserFragmentSearch = FileChooserFragment.newInstance(
                    applicationId,
                    chooserOptions,
                    getString(R.string.web_fragment_choose_title),
                    getString(R.string.web_fragment_error_body_general)
                )

                activity?.let {
                    val transaction = it.supportFragmentManager.beginTransaction()
                    transaction.add(chooserFragmentSearch, "WEB_CHOOSER_FRAGMENT_TAG")
                    // commit is asynchronous, so the fragment is added to the manager after this
                    // method returns.
                    transaction.commit()
                }
            }
            fileChooser = chooserFragmentSearch

            webViewClient = this@WebViewFragment.webViewClient
            webChromeClient = this@WebViewFragment.webChromeClient
            settings.allowFileAccess = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.loadWithOverviewMode = true
            settings.userAgentString =
                UserAgent.buildUserAgent(requireContext(), "/4.0 Chrome/130.0.6723.107 Mobile Safari")
            settings.useWideViewPort = true
            setBackgroundColor(context.getColor(R.color.color_background))
            settings.savePassword = false
            settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            settings.setSupportMultipleWindows(true)
            settings.javaScriptEnabled = true
            // Both bridges become page globals named consolidatedApp and nua, which requires
            // JavaScript enabled on the line above.
            addJavascriptInterface(consolidatedAppBridge, "consolidatedApp")
            addJavascriptInterface(nuaBridge, "nua")

            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            setDownloadListener(FragmentDownloadListener(this@WebViewFragment, this))
            // Static setting that applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(false)

            (nuaBridge as JsMessageHandler).updateBaseUrl(location)
            loadUrl(location)
        }
    }

    override fun shouldNavigateTo(url: String): Boolean {
        // Calls the TurboNavigationHandler default explicitly, since the interface's
        // implementation must be named in the super call.
        return super<TurboNavigationHandler>.shouldNavigateTo(url)
    }
}
