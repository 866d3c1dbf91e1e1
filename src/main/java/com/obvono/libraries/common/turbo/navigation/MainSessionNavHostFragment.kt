/*
 * Hosts the Turbo session named "main" in a fragment: it names the fragment classes the session
 * may navigate to, starts at a base URL held by a Koin-injected view model, and loads path rules
 * from a bundled JSON asset. After the library creates the session, onSessionCreated configures
 * that session's WebView. It sets a user agent built from app and device details and exposes the
 * view model's JavaScript bridge to pages under the name "nua". The view model is resolved only
 * when startLocation or the bridge is first read.
 */
package com.obvono.libraries.common.turbo.navigation

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.obvono.libraries.common.turbo.fragments.FileViewerFragment
import com.obvono.libraries.common.turbo.fragments.WebFragment
import com.obvono.libraries.common.turbo.fragments.WebViewFragment
import com.obvono.libraries.common.turbo.main.WebHomeFragment
import com.obvono.libraries.common.utils.UserAgent
import dev.hotwire.turbo.config.TurboPathConfiguration
import dev.hotwire.turbo.session.TurboSessionNavHostFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.reflect.KClass

class MainSessionNavHostFragment : TurboSessionNavHostFragment() {
    /**
     * The getter builds a new list on each read; with registeredActivities empty, these four
     * fragment classes are the only destinations offered to the navigator.
     */
    override val registeredFragments: List<KClass<out Fragment>>
        get() = listOf(
            WebFragment::class,
            WebHomeFragment::class,
            WebViewFragment::class,
            FileViewerFragment::class,
        )
    override val registeredActivities: List<KClass<out AppCompatActivity>> get() = emptyList()
    override val sessionName: String get() = "main"

    /**
     * The lazy delegate reads baseUrl once, on first access, so later changes to the view model's
     * value do not move the start location.
     */
    override val startLocation: String by lazy { baseUrlViewModel.baseUrl }
    /**
     * Path rules come only from the app's assets; no remote configuration location is given.
     */
    override val pathConfigurationLocation: TurboPathConfiguration.Location
        get() = TurboPathConfiguration.Location(assetFilePath = "json/configuration.json")


    private val baseUrlViewModel by viewModel<BaseUrlViewModel>()

    override fun onSessionCreated() {
        // The super call runs first so the library's own session setup is done before these
        // settings are applied to the session's WebView.
        super.onSessionCreated()

        session.webView.apply {
            settings.allowFileAccess = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.loadWithOverviewMode = true
            // Passing null as the user id makes the agent end at the device id field, with nothing
            // appended.
            settings.userAgentString = UserAgent.buildUserAgent(
                requireContext(),
                null
            )
            settings.useWideViewPort = true
            settings.savePassword = false
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            settings.javaScriptEnabled = true
            // JavaScript is enabled on the line above so that pages can call the bridge, which
            // appears to them as the global object nua.
            addJavascriptInterface(baseUrlViewModel.javascriptBridge, "nua")

            settings.allowFileAccessFromFileURLs = false
            // This is a static, process-wide switch, so it affects every WebView in the app, not
            // only this session's WebView.
            WebView.setWebContentsDebuggingEnabled(false)
        }
    }
}
