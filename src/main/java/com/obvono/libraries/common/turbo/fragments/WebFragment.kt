/*
 * Hosts a Turbo web screen and keeps native state in step with the page it shows. On view creation
 * it wires observers on the activity-scoped SessionViewModel, a shared file chooser, the chrome
 * client and the JavaScript bridge. Each visit start clears the title and the chooser's secure
 * files. Each visit completion probes the page through TurbolinksAdapter calls, copies the session
 * cookie, may offer biometric login, resumes a pending deep link and records the screen. The
 * lateinit fields are set in onViewCreated, so the toast helper and the visit callbacks need it to
 * have run first, and the companion wipes WebView caches, cookies and storage.
 */
package com.obvono.libraries.common.turbo.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.obvono.libraries.biometrics.BiometricClickListener
import com.obvono.libraries.biometrics.BiometricDialog
import com.obvono.libraries.biometrics.BiometricPromptWrapper
import com.obvono.libraries.common.main.JavascriptBridge
import com.obvono.libraries.common.main.JsMessageHandler
import com.obvono.libraries.common.turbo.navigation.TurboNavigationHandler
import com.obvono.libraries.files.FileChooserFragment
import com.obvono.libraries.files.FileItem
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.logging.WebConsoleLogger
import com.obvono.libraries.navigation.model.Visit
import com.obvono.libraries.session.SessionManager
import com.obvono.webdoctor.NuaApplication
import dev.hotwire.turbo.fragments.TurboWebFragment
import dev.hotwire.turbo.nav.TurboNavGraphDestination
import dev.hotwire.turbo.views.TurboWebView
import ie.webdoctor.prod.R
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.net.URL

/**
 * Turbo path rules use this uri to pick this fragment as a destination.
 */
@TurboNavGraphDestination(uri = "turbo://fragment/web")
open class WebFragment : TurboWebFragment(), TurboNavigationHandler {

    /**
     * The view model is scoped to the activity, so fragments in the same activity that ask this
     * way share one SessionViewModel; fragmentViewModel below only returns it.
     */
    val viewModel: SessionViewModel by viewModel(ownerProducer = { requireActivity() })
    val fragmentViewModel: SessionViewModel get() = viewModel
    private val sessionHolder: SessionManager by inject()
    private val loggerHolder: LevelLogger by inject()
    val logger: LevelLogger by lazy { WebFragmentDependencyProvider(this, 0)() as LevelLogger }
    val webConsoleLogger: WebConsoleLogger by lazy { WebFragmentDependencyProvider(this, 1)() as WebConsoleLogger }
    /**
     * Injected on first use, with the session manager, the logger, the view model and this
     * fragment as parameters; onViewCreated casts it to JsMessageHandler to hand it the current
     * location as its base URL.
     */
    private val javascriptBridge: JavascriptBridge by inject { parametersOf(sessionHolder, loggerHolder, viewModel, this) }
    /**
     * Built on first access and then reused, so onViewCreated and every onResume install the same
     * client instance.
     */
    private val webChromeClient by lazy { WebFragmentChromeClient(this) }
    /**
     * Assigned in onViewCreated; reading any of these lateinit fields before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var biometricLoginAlert: BiometricDialog
    lateinit var biometricPromptWrapper: BiometricPromptWrapper
    lateinit var webFileChooserFragment: FileChooserFragment
    lateinit var customSavedToastLayout: View
    lateinit var customFailedToastLayout: View

    /**
     * Shows the inflated saved layout as a long toast stretched across the top of the screen;
     * customSavedToastLayout must already have been inflated by onViewCreated.
     */
    fun showSavedToast() {
        Toast(customSavedToastLayout.context).apply {
            view = customSavedToastLayout
            setGravity(Gravity.FILL_HORIZONTAL or Gravity.TOP, 0, 0)
            duration = Toast.LENGTH_LONG
            show()
        }
    }

    /**
     * Form submissions toggle the toolbar's progress item; with no toolbar or no such item, the
     * safe calls do nothing.
     */
    final override fun onFormSubmissionFinished(location: String) {
        toolbarForNavigation()?.menu?.findItem(R.id.menu_progress)?.isVisible = false
    }

    final override fun onFormSubmissionStarted(location: String) {
        toolbarForNavigation()?.menu?.findItem(R.id.menu_progress)?.isVisible = true
    }

    /**
     * The chrome client is set again on every resume. The page is then asked to reload if its
     * session expired and to rebuild its menu, with the results discarded because the callbacks
     * are null. The typeof test keeps a page without buildMenu from raising an error.
     */
    final override fun onResume() {
        super.onResume()
        val webView = session.webView
        webView.webChromeClient = webChromeClient
        webView.evaluateJavascript(
            "TurbolinksAdapter.reloadIfSessionExpired()",
            null
        )
        webView.evaluateJavascript(
            "if (typeof TurbolinksAdapter.buildMenu === 'function') TurbolinksAdapter.buildMenu();",
            null
        )
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both biometric helpers are fetched from Koin with the host activity as parameter;
        // onVisitCompleted reads biometricLoginAlert, so this must run before it.
        biometricLoginAlert = get<BiometricDialog> { parametersOf(requireActivity()) }
        biometricPromptWrapper = get<BiometricPromptWrapper> { parametersOf(requireActivity()) }
        // Observers are bound to the view lifecycle, so they stop receiving updates when the view
        // is destroyed and are registered again if it is recreated.
        viewModel.sessionState.observe(
            viewLifecycleOwner,
            WebFragmentObserver(this, 4)
        )
        viewModel.devSettingsState.observe(viewLifecycleOwner, WebFragmentObserver(this, 5))
        biometricPromptWrapper.liveData.observe(viewLifecycleOwner, WebFragmentObserver(this, 3))
        toolbarForNavigation()?.inflateMenu(R.menu.web)
        val appPackageName = (activity?.applicationContext as NuaApplication).applicationId
        // An existing chooser with this tag in the activity's fragment manager is reused.
        // Otherwise a new one offering the camera and image browsing is added with container id 0,
        // which gives it no view of its own.
        webFileChooserFragment = activity?.supportFragmentManager?.findFragmentByTag("WEB_CHOOSER_FRAGMENT_TAG") as FileChooserFragment? ?: FileChooserFragment.newInstance(
            appPackageName, hashSetOf(FileItem.Camera, FileItem.ImageBrowser),
            getString(R.string.web_fragment_choose_title),
            getString(R.string.web_fragment_error_body_general)
        ).also { child ->
            activity?.supportFragmentManager?.beginTransaction()
                ?.add(0, child, "WEB_CHOOSER_FRAGMENT_TAG")
                ?.commit()
        }
        // The chrome client is installed here as well as in onResume; the bridge is then given the
        // current location as its base URL.
        session.webView.webChromeClient = webChromeClient

        (javascriptBridge as JsMessageHandler).updateBaseUrl(location)
        // Inflated once without a parent, so that showSavedToast can reuse the view.
        customSavedToastLayout = layoutInflater.inflate(R.layout.custom_toast_saved_layout,null)
        customFailedToastLayout = layoutInflater.inflate(R.layout.custom_toast_failed_layout,null)
    }


    final override fun onVisitCompleted(location: String, completedOffline: Boolean) {
        super.onVisitCompleted(location, completedOffline)
        val callback = WebFragmentValueCallback(this, 1)
        val webView = session.webView
        val title = webView.title
        // Titles that are themselves web addresses are skipped. A title such as Appointments
        // becomes the navigation title, while one matching Patterns.WEB_URL, such as a bare host
        // name, leaves the title blank as onVisitStarted set it.
        if (title != null && !Patterns.WEB_URL.matcher(title).matches()) {
            viewModel.navigation.updateTitle(title)
        }
        // Each probe is guarded by typeof, so a page lacking that adapter function raises no
        // error. Probes given a WebFragmentValueCallback hand the JavaScript result to it; the
        // others discard the result.
        webView.evaluateJavascript(
            "if (typeof TurbolinksAdapter.isLoggedIn === 'function') TurbolinksAdapter.isLoggedIn();",
            callback
        )
        webView.evaluateJavascript(
            "if (typeof TurbolinksAdapter.buildMenu === 'function') TurbolinksAdapter.buildMenu();",
            null
        )

            webView.evaluateJavascript(
                "if (typeof TurbolinksAdapter.getSessionInfo === 'function') TurbolinksAdapter.getSessionInfo();",
                WebFragmentValueCallback(this, 2)
            )

            webView.evaluateJavascript(
                "if (typeof TurbolinksAdapter.isOnBiometricLoginPage === 'function') TurbolinksAdapter.isOnBiometricLoginPage();",
                WebFragmentValueCallback(this, 0)
            )
            webView.evaluateJavascript(
                "if (typeof TurbolinksAdapter.hideBackButton === 'function') TurbolinksAdapter.hideBackButton();",
                null
            )
            val cookieManager = CookieManager.getInstance()
            // For a cookie string made of a=1; followed by the session pair with value xy=z,
            // splitting on ; and trimming gives two entries. find picks the one that starts with
            // the session name, and substringAfter cuts at the first =, so xy=z is kept whole.
            // With no cookie or no such pair, nothing is stored.
            val cookieValue = cookieManager.getCookie(webView.url)?.split(";")?.map { it.trim() }
            ?.find { it.startsWith("_webdoctor_session=") }?.substringAfter("=")
            cookieValue?.let { viewModel.session.localStorage.localStorage.values["KEY_WEBDOCTOR_SESSION"] = it }
            // When elements with these ids exist, each gets a click listener that posts a JSON
            // message through window.nua.postMessage, with name tracking and result enabled or
            // declined.
            webView.evaluateJavascript(
                "if (document.getElementById('trackingEnabled')) document.getElementById('trackingEnabled').addEventListener('click', function () {var obj = new Object();\n" +
                        "obj.name = \"tracking\";\n" +
                        "obj.result = \"enabled\";\n" +
                        "var jsonString = JSON.stringify(obj);\n" +
                        "window.nua.postMessage(jsonString);\n" +
                        "});",
                null
            )
            webView.evaluateJavascript(
                "if (document.getElementById('trackingDeclined')) document.getElementById('trackingDeclined').addEventListener('click', function () {var obj = new Object();\n" +
                        "obj.name = \"tracking\";\n" +
                        "obj.result = \"declined\";\n" +
                        "var jsonString = JSON.stringify(obj);\n" +
                        "window.nua.postMessage(jsonString);\n" +
                        "});",
                null
            )
            // Biometric login is offered only when these all hold: the user is logged in,
            // credential storage holds a non-blank email and password, biometrics are available,
            // and those credentials differ from the stored preferences. The email compares
            // ignoring case, so USER and user count as equal, while the password must match
            // exactly.
            if (biometricLoginAlert.session.isLoggedIn) {
                val storage = biometricLoginAlert.storage
                val preferences = storage.preferences
                val credentialStorage = storage.credentialStorage
                if (!credentialStorage.getEntry("KEY_EMAIL").isNullOrBlank() && !credentialStorage.getEntry(
                        "KEY_PASSWORD"
                    ).isNullOrBlank()
                ) {
                    if (!preferences.getStoredValue("KEY_EMAIL").equals(credentialStorage.getEntry("KEY_EMAIL"), ignoreCase = true)
                        || !preferences.getStoredValue("KEY_PASSWORD").equals(
                            credentialStorage.getEntry(
                                "KEY_PASSWORD"
                            )
                        )
                    ) {
                        if (biometricLoginAlert.preferences.isBiometricsAvailable) {
                            // Offer to enable biometric login for the newly used credentials
                            val alertActivity = biometricLoginAlert.activity
                            val contentView = (alertActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                                .inflate(R.layout.biometrics_enable_login_layout, null)
                            val dialog = biometricLoginAlert.dialog
                            dialog.setView(contentView)
                            dialog.setCancelable(false)
                            val titleView = (alertActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                                .inflate(R.layout.biometrics_enable_login_title_layout, null)
                            dialog.setCustomTitle(titleView)
                            // Nothing is shown if the activity is finishing. The title font and
                            // the three button listeners are set after show(); any lookup that
                            // finds no view is skipped by its safe call. The three listeners
                            // differ only by the index passed to BiometricClickListener.
                            if (!alertActivity.isFinishing) {
                                dialog.show()
                                dialog.findViewById<TextView>(R.id.alertTitle)?.typeface =
                                    ResourcesCompat.getFont(biometricLoginAlert.context, R.font.open_sans_regular)
                                dialog.findViewById<Button>(R.id.enableBiometric)
                                    ?.setOnClickListener(BiometricClickListener(biometricLoginAlert, 0))
                                dialog.findViewById<Button>(R.id.declineBiometric)
                                    ?.setOnClickListener(BiometricClickListener(biometricLoginAlert, 1))
                                dialog.findViewById<Button>(R.id.declineBiometricPermanently)
                                    ?.setOnClickListener(BiometricClickListener(biometricLoginAlert, 2))
                            }
                        }
                    }
                }
            }
        // Deep-link flags are stored as strings. When the user is logged out, KEY_NOTIFY_TO_LOGIN
        // is true and a stored link exists, the notify flag is reset and a toast asks the user to
        // log in. The toast therefore shows once while the link itself stays stored.
        val deepLinking = viewModel.deepLinking
        val storage = deepLinking.localStorage.localStorage
        if  (!deepLinking.session.isLoggedIn && storage.values[
                "KEY_NOTIFY_TO_LOGIN"]?.toBoolean() == true && !storage.getEntry(
                "KEY_FROM_DEEPLINK").isNullOrBlank()) {
            storage.values["KEY_NOTIFY_TO_LOGIN"] = false.toString()
                Toast.makeText(context,resources.getText(R.string.web_fragment_deeplinking_login),Toast.LENGTH_LONG).show()
        } else  {
            var deeplinkUrl: URL? = null
            // A stored link is followed when KEY_REQUIRES_LOGIN is not true (a missing flag counts
            // as not true) or when the user is logged in. For example, a logged-out user with
            // KEY_REQUIRES_LOGIN true and notify false gets nothing here, and the link waits for a
            // later completion after login. Both flags and the link entry are reset before the URL
            // is built.
            if (storage.values["KEY_REQUIRES_LOGIN"]?.toBoolean() != true || deepLinking.session.isLoggedIn) {
                val fromDeeplink = storage.getEntry("KEY_FROM_DEEPLINK")
                if (fromDeeplink != null) {
                    storage.values["KEY_REQUIRES_LOGIN"] = false.toString()
                    storage.values["KEY_NOTIFY_TO_LOGIN"] = false.toString()
                    storage.values["KEY_FROM_DEEPLINK"] = null
                    // java.net.URL throws MalformedURLException for text it cannot parse, and by
                    // then the entries above have already been reset.
                    deeplinkUrl = URL(fromDeeplink)
                }
            }
            if (deeplinkUrl != null)
                 {
                    val urlForHostedApp = viewModel.deepLinking.localStorage.localStorage.values["KEY_FOR_HOSTED_APP"]?.toBoolean() == true
                    // Hosted-app links use the "hostedApp" action, all others "advance".
                    val action = if (urlForHostedApp) "hostedApp" else "advance"
                    val urlToPerformVisit = Visit(
                        deeplinkUrl.toString(),
                        action = action
                    )
                    // The visit is posted to the main looper 500 ms later, so it starts after this
                    // callback has returned rather than inside it.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { viewModel.navigation.startVisit(urlToPerformVisit) },
                        500
                    )
            }
        }

        // After every completed visit, the location is logged and set as the current screen of
        // viewModel.matomo.
        viewModel.matomo.run {
            logger.info("MATOMO: Current Screen ${location}")
            currentScreen = location

        }

    }
    /**
     * The action bar's up button, asked before the main screen goes back: a page that moved on
     * within this screen (its WebView left the screen's location) goes back a page.
     */
    fun handleUpNavigation(): Boolean {
        val webView = session.webView
        // For example, a WebView that has moved on from the screen's location, with history to go
        // back through, goes back and returns true. At the screen's own location, false leaves the
        // back action to the caller.
        if (webView.url != location && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    final override fun onVisitErrorReceived(location: String, errorCode: Int) {
        // An errorCode of 0 is dropped; only non-zero codes reach the base error handling.
        if(errorCode != 0)
            super.onVisitErrorReceived(location, errorCode)
    }

    /**
     * Each new visit deletes the chooser's secure files and blanks the title until
     * onVisitCompleted sets the new one.
     */
    final override fun onVisitStarted(location: String) {
        super.onVisitStarted(location)
        webFileChooserFragment.deleteSecureFiles()
        viewModel.navigation.updateTitle("")
    }

    /**
     * super<TurboNavigationHandler> selects that interface's implementation explicitly.
     */
    final override fun shouldNavigateTo(location: String): Boolean {
        return super<TurboNavigationHandler>.shouldNavigateTo(location)
    }

    // Runs the companion's clearWebViewData for callers that hold the fragment.
    @JvmName("clearWebViewDataOf")
    fun clearWebViewData(webView: TurboWebView, context: Context) = Companion.clearWebViewData(webView, context)

    companion object {
        @JvmStatic
        fun clearWebViewData(webView: TurboWebView, context: Context) {

            // Clears the WebView's cache, including disk files as the true argument requests, and
            // its saved form data.
            webView.apply {

                clearCache(true)


                clearFormData()


            }

            // All cookies are removed without a completion callback, and flush writes the cookie
            // store to persistent storage. Then all Web Storage data is deleted, and two database
            // files are removed by name; deleteDatabase returns false rather than failing when a
            // file is missing.
            CookieManager.getInstance().apply {
                removeAllCookies(null)
                flush()
            }
            WebStorage.getInstance().deleteAllData()

            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
            println("WebView cache cleared successfully")
        }
    }
}
