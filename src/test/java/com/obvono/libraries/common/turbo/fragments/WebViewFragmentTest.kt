/*
 * Checks the plain WebView screen used for marketing-domain pages. The session cookie is set only
 * for the stored app domain. Mail, phone, document and app links are routed out of the page. An
 * SSL error is reported in a dialog and cancelled. Back moves through the page's history unless
 * the page blocks navigation. New windows open documents in the app and other pages in a browser,
 * and logout runs the page's logout script and clears the web cache. Once the app takes another
 * route, scripts aimed at the page no longer reach this screen's WebView.
 */
package com.obvono.libraries.common.turbo.fragments

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Message
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.common.main.ConsolidatedAppBridge
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.navigation.NavigationStore
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.SessionState
import ie.webdoctor.prod.AppDriver
import ie.webdoctor.prod.PageWebView
import ie.webdoctor.prod.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.util.Date
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class WebViewFragmentTest {
    private val server = AppDriver.server()
    /**
     * A page on the host registered as a marketing domain in open, so it routes to
     * WebViewFragment.
     */
    private val page = "https://offers.example/plan"

    @After
    fun stop() = server.stop()

    /** A marketing page: the path configuration gives it the plain WebView screen. */
    private fun open(driver: AppDriver): WebViewFragment {
        // The patterns must be registered before navigate, or the URL would not match the
        // marketing route.
        driver.activity.delegate.updatePatterns("MARKETING_DOMAIN_PATTERNS", listOf("offers.example"))
        driver.activity.delegate.navigate(page)
        driver.idle()
        return driver.activity.delegate.currentNavDestination as WebViewFragment
    }

    @Test
    fun sendsTheSessionCookieToTheAppDomainAloneAndSendsMailPhoneDocumentAndAppLinksOnwards() {
        val driver = AppDriver(server).start()
        val app = RuntimeEnvironment.getApplication()
        // The session and app domain are written straight into storage before the screen opens, so
        // the fragment sees them when it starts.
        GlobalContext.get().get<SessionManager>().localStorage.localStorage.entries["KEY_WEBDOCTOR_SESSION"] = "s1"
        GlobalContext.get().get<BaseUrlProvider>().preferences.entries["KEY_APP_DOMAIN"] = "app.clinic.example"
        val fragment = open(driver)
        val web = fragment.binding.webView
        val client = shadowOf(web).webViewClient
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // Starting the marketing page must not set the session cookie for it; starting a page on
        // the app domain sets "_webdoctor_session=s1" for that domain.
        client.onPageStarted(web, page, null)
        assertFalse(CookieManager.getInstance().getCookie(page).orEmpty().contains("_webdoctor_session"))
        client.onPageStarted(web, "https://app.clinic.example/help", null)
        assertTrue(CookieManager.getInstance().getCookie("https://app.clinic.example/").contains("_webdoctor_session=s1"))

        // With activity checking on, Robolectric throws when no activity resolves an intent, so
        // the mailto link fails and the general error toast is shown.
        shadowOf(app).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@clinic.example"))
        assertEquals(app.getString(R.string.error_body_general), ShadowToast.getTextOfLatestToast())
        // Nothing opens an in-page download either: the same message, and the screen stays.
        shadowOf(web).downloadListener.onDownloadStart("blob:https://offers.example/1", "", "", "application/pdf", 1)
        assertEquals(2, ShadowToast.shownToastCount())
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:+35312345"))
        // Registering a dialer makes the tel: intent resolvable, so this time an activity is
        // started with the same number.
        shadowOf(app.packageManager).addResolveInfoForIntent(dial, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.dialer"; name = "Dialer" }
        })
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+35312345"))
        assertEquals(dial.data, shadowOf(driver.activity).nextStartedActivity.data)

        // A document opens on top; a page of the app replaces this screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://offers.example/terms.pdf"))
        driver.idle()
        assertTrue(driver.activity.delegate.currentNavDestination is FileViewerFragment)
        driver.activity.delegate.navigateBack()
        driver.idle()
        // A link on the app domain is also consumed and navigates the app to that page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://app.clinic.example/appointments"))
        driver.idle()
        assertEquals("https://app.clinic.example/appointments", driver.activity.delegate.currentNavDestination!!.location)
        // Minus one entry, the back queue is expected to hold two screens.
        assertEquals(2, driver.activity.delegate.backQueue.size - 1)
        // The screen is gone: a script for the page no longer reaches its WebView.
        GlobalContext.get().get<NavigationStore>().webViewScriptLiveData.value = Event("window.scrollTo(0, 0)")
        driver.idle()
        assertFalse(PageWebView.of(fragment.binding.webView).scripts.any { it.first == "window.scrollTo(0, 0)" })
    }

    @Test
    fun sslErrorIsShownAndCancelsTheLoadAndBackGoesBackInThePageUnlessBlocked() {
        val driver = AppDriver(server).start()
        val fragment = open(driver)
        val web = fragment.binding.webView
        // SslErrorHandler has no public constructor, so Robolectric creates one; its shadow
        // records proceed and cancel.
        val handler = Shadow.newInstanceOf(SslErrorHandler::class.java)
        // Validity ends at 1 ms after the epoch, and the error is given as SSL_EXPIRED.
        val certificate = SslCertificate("offers.example", "CA", Date(0), Date(1))
        // The message joins the expired text and the ask-to-continue text with one space.
        shadowOf(web).webViewClient.onReceivedSslError(web, handler, SslError(SslError.SSL_EXPIRED, certificate, page))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val app = RuntimeEnvironment.getApplication()
        assertEquals(
            app.getString(R.string.webview_fragment_ssl_error_expired) + " " + app.getString(R.string.webview_fragment_ssl_error_ask_to_continue),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        // The positive button cancels the load; proceed must not be called.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.idle()
        assertTrue(shadowOf(handler).wasCancelCalled())
        assertFalse(shadowOf(handler).wasProceedCalled())

        // While the WebView can go back, back is handled in the page: handleBackPress returns true
        // and goBack runs once.
        shadowOf(web).setCanGoBack(true)
        assertTrue(fragment.handleBackPress())
        assertEquals(1, shadowOf(web).goBackInvocations)
        // The page shows its menu button: navigation is blocked and the page's history is gone.
        val bridge = shadowOf(web).getJavascriptInterface("consolidatedApp") as ConsolidatedAppBridge
        // The bridge message is posted from a background thread, and join waits for it. The
        // following idle then runs whatever the bridge scheduled on the main thread.
        thread { bridge.postMessage("""{"name":"showMenuButton"}""") }.join()
        driver.idle()
        assertTrue(shadowOf(web).wasClearHistoryCalled())
        // Once navigation is blocked, back is not handled by the fragment.
        assertFalse(fragment.handleBackPress())
    }

    @Test
    fun aNewWindowOpensDocumentsInTheAppAndPagesInTheBrowser() {
        val driver = AppDriver(server).start()
        val web = open(driver).binding.webView
        val client = shadowOf(web).webChromeClient
        // The new window's target comes from the WebView's hit-test result for an anchor.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://offers.example/terms.pdf"))
        // Returning false means no WebView window is created; the document opens in the app's file
        // viewer instead.
        assertFalse(client.onCreateWindow(web, false, true, Message.obtain()))
        driver.idle()
        assertTrue(driver.activity.delegate.currentNavDestination is FileViewerFragment)
        driver.activity.delegate.navigateBack()
        driver.idle()

        // A page on another host leaves the app as an ACTION_VIEW intent carrying its URL.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://partner.example/"))
        client.onCreateWindow(web, false, true, Message.obtain())
        driver.idle()
        val browser = shadowOf(driver.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://partner.example/", browser.dataString)
    }

    @Test
    fun logoutRunsThePageLogoutAndClearsTheWebCache() {
        val driver = AppDriver(server).start()
        val session = GlobalContext.get().get<SessionManager>()
        // The login state is set and settled before the screen opens, so the later change is a
        // real transition to logged out.
        session.setLoggedIn(SessionState.LOGGED_IN)
        driver.idle()
        open(driver)
        session.setLoggedIn(SessionState.LOGGED_OUT)
        driver.idle()
        // The logout script must be run with a WebValueCallback. The recorded scripts and the
        // cache flag are read from the driver's main WebView.
        assertTrue(PageWebView.of(driver.webView).scripts.any { it.first == "TurbolinksAdapter.logout();" && it.second is WebValueCallback })
        assertTrue(shadowOf(driver.webView).wasClearCacheCalled())
    }
}
