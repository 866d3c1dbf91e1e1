/*
 * Checks the main web screen against a shadowed WebView that records scripts and answers page
 * queries. A visit stores the session cookie, tracks the screen, injects the click bridge scripts
 * and acts on the page's answers: login state, domains and the biometric prompt. A refresh deletes
 * the secure image folder and clears the title before the page's own title arrives. Console
 * messages are logged at their level, new windows become visits, and visit errors show a retry
 * view, except for code zero. Log lines are captured by a Timber tree planted for each test.
 */
package com.obvono.libraries.common.turbo.fragments

import android.net.Uri
import android.util.Log
import android.webkit.ConsoleMessage
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.common.turbo.main.WebHomeFragment
import com.obvono.libraries.localstorage.SecureStorage
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.navigation.NavigationStore
import com.obvono.libraries.session.SessionManager
import ie.webdoctor.prod.AppDriver
import ie.webdoctor.prod.PageWebView
import ie.webdoctor.prod.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import timber.log.Timber
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class WebFragmentTest {
    private val server = AppDriver.server()

    /**
     * Filled by the tree below as (priority, message) pairs, in the order they were logged.
     */
    private val logs = ArrayList<kotlin.Pair<Int, String>>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += priority to message }
    }

    /**
     * Timber's planted trees are global, so the tree is uprooted after each test to stop it
     * collecting lines from later tests.
     */
    @Before
    fun plant() = Timber.plant(tree)

    @After
    fun stop() {
        Timber.uproot(tree)
        server.stop()
    }

    @Test
    fun visitTakesThePageTitleAndSessionCookieClearsSecureFilesAndActsOnThePageAnswers() {
        // The cookie value itself contains "="; only the part after the name, "abc=1", should be
        // stored as the session.
        CookieManager.getInstance().setCookie(server.baseUrl, "_webdoctor_session=abc=1; path=/")
        val driver = AppDriver(server).start()
        val page = PageWebView.of(driver.webView)
        val session = GlobalContext.get().get<SessionManager>()
        // A lambda, so each call reads the title LiveData as it is at that moment.
        val title = { GlobalContext.get().get<NavigationStore>().titleLiveData.value?.content }
        // Under the host the page's title is its URL: it is not taken.
        assertEquals("", title())
        assertEquals("abc=1", session.localStorage.localStorage.getEntry("KEY_WEBDOCTOR_SESSION"))
        // Exactly two injected scripts must both add a click listener and post to window.nua.
        assertTrue(page.scripts.count { "addEventListener('click'" in it.first && "window.nua.postMessage" in it.first } == 2)
        val fragment = driver.activity.delegate.currentNavDestination as WebHomeFragment
        // The tracker's current screen is the location of the home fragment just visited.
        assertEquals(fragment.location, GlobalContext.get().get<MatomoLifecycleObserver>().currentScreen)

        // Each answer is handed to the page shadow, then the main looper is idled so the app can
        // act on it.
        page.answer("isLoggedIn", """{"name":"isLoggedIn","data":{"result":true}}""")
        driver.idle()
        assertTrue(session.isLoggedIn)
        page.answer("getSessionInfo", """{"name":"getSessionInfo","data":{"appDomain":"app.clinic.example","marketingDomain":"offers.example"}}""")
        driver.idle()
        assertEquals("app.clinic.example", GlobalContext.get().get<BaseUrlProvider>().preferences.getEntry("KEY_APP_DOMAIN"))
        // After the page reports its marketing domain, URLs on that domain resolve to the plain
        // WebView route.
        assertEquals("turbo://fragment/webview", driver.navHost.pathConfiguration.properties("https://offers.example/x").uri)
        // On the biometric login page, with stored credentials, the biometric prompt is offered.
        GlobalContext.get().get<SecureStorage>().apply { putString("KEY_EMAIL", "a@b.ie"); putString("KEY_PASSWORD", "pw") }
        page.answer("isOnBiometricLoginPage", """{"name":"isOnBiometricLoginPage","data":{"result":true}}""")
        driver.idle()
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())

        // The next visit of the page: the secure files go and the title is cleared, then the page's title shows.
        val secure = File(driver.activity.filesDir, "secure_images/photo_1.jpeg").apply { parentFile!!.mkdirs(); writeText("x") }
        page.pageTitle = "Appointments"
        // The file is gone and the title empty before any idling. The page's title appears only
        // after the looper runs.
        fragment.refresh()
        assertFalse(secure.exists())
        assertEquals("", title())
        driver.idle()
        assertEquals("Appointments", title())
    }

    @Test
    fun consoleLinesAreLoggedAtTheirLevelAndANewWindowBecomesAVisit() {
        val driver = AppDriver(server).start()
        val client = shadowOf(driver.webView).webChromeClient
        // Each level maps to the matching Log priority, with source, line and message formatted
        // into one line.
        client.onConsoleMessage(ConsoleMessage("boom", "https://x/app.js", 7, ConsoleMessage.MessageLevel.ERROR))
        client.onConsoleMessage(ConsoleMessage("careful", "https://x/app.js", 8, ConsoleMessage.MessageLevel.WARNING))
        assertTrue(Log.ERROR to "WEB CONSOLE LOGGER:: source: https://x/app.js; line: 7; message: 'boom'" in logs)
        assertTrue(Log.WARN to "WEB CONSOLE LOGGER:: source: https://x/app.js; line: 8; message: 'careful'" in logs)

        // The new window's target is read from the page's focused link.
        PageWebView.of(driver.webView).focusHref = server.baseUrl + "news"
        // onCreateWindow returns false, meaning no new window is made; the link is visited in the
        // current navigation instead.
        assertFalse(client.onCreateWindow(driver.webView, false, true, null))
        driver.idle()
        assertEquals(server.baseUrl + "news", driver.activity.delegate.currentNavDestination!!.location)
    }

    @Test
    fun visitErrorShowsTheErrorViewWhoseRetryReloadsButCodeZeroIsIgnored() {
        val driver = AppDriver(server).start()
        val fragment = driver.activity.delegate.currentNavDestination as WebHomeFragment
        // An error code of 0 must not put the error view, and so the retry button, in place.
        fragment.onVisitErrorReceived(fragment.location, 0)
        assertNull(fragment.requireView().findViewById<View>(R.id.retryButton))

        // A minimal main-frame GET request for the base URL, which is the part the HTTP error
        // handler looks at.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(server.baseUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A 500 response with no body stream.
        val response = WebResourceResponse("text/html", "UTF-8", 500, "Server Error", emptyMap(), null)
        // A fresh visit is started before the error is delivered.
        fragment.refresh()
        shadowOf(driver.webView).webViewClient.onReceivedHttpError(driver.webView, request, response)
        driver.idle()
        val retry = fragment.requireView().findViewById<View>(R.id.retryButton)
        assertTrue(retry.isShown)

        // Retry visits the page again: the error view goes when the visit starts.
        retry.performClick()
        driver.idle()
        // After retry the error view is removed as the new visit starts.
        assertNull(fragment.requireView().findViewById<View>(R.id.retryButton))
    }
}
