/*
 * Checks how a menu link marked for authentication is opened. With a live session the URL gets a
 * fresh code that the server maps to the link's provider; without one the plain URL loads. A link
 * with Turbolinks off stays in the app, and an address that does not parse is handed to another
 * activity. Each open waits on the WebView's URL, so the checks run only after the load has
 * started.
 */
package com.obvono.libraries.common.navigation

import com.obvono.libraries.common.menu.model.MenuItem
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UrlSessionOpenerTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun hostedAppLinkOpensWithAFreshAuthCodeAndWithoutAUsableSessionFallsBackToThePlainUrl() {
        val driver = AppDriver(server).start()
        // The URL ends in "code=", so an issued code is simply appended. The server's code map
        // then tells which provider the code was minted for.
        val link = MenuItem(type = "normal", title = "Pharmacy", url = "https://pharmacy.clinic.example/sso?code=",
            authenticate_before_load = true, authentication_code_provider = "pharmacy")
        // Opens the link, waits until the WebView shows a URL starting with the link's URL, and
        // returns that URL. Navigating back to the base URL afterwards resets the screen, so the
        // next call waits on a new load rather than the old one.
        fun open(): String? {
            driver.activity.handleMenuItem(link)
            driver.idleUntil { driver.webView.url?.startsWith(link.url!!) == true }
            return driver.webView.url.also { driver.activity.delegate.navigate(server.baseUrl); driver.idle() }
        }
        // No session cookies yet.
        assertEquals(link.url, open())

        driver.logIn("u1")
        val opened = open()!!
        val code = opened.removePrefix(link.url!!)
        assertEquals("pharmacy", server.codes[code])

        // The site no longer knows the session: no code is issued.
        server.sessions.clear()
        assertEquals(link.url, open())
    }

    @Test
    fun aLinkWithoutTurbolinksAdvancesInTheAppAndOneThatDoesNotParseOpensOutside() {
        val driver = AppDriver(server).start()
        // action "advance" together with turbolinks_enabled = false is the case under test; the
        // opened URL must still match the link exactly, with no code.
        val link = MenuItem(type = "normal", title = "Pharmacy", url = "https://pharmacy.clinic.example/sso?code=", action = "advance",
            turbolinks_enabled = false, authenticate_before_load = true, authentication_code_provider = "pharmacy")
        driver.activity.handleMenuItem(link)
        driver.idleUntil { driver.webView.url == link.url }
        // No activity was started outside the app for this link.
        assertNull(shadowOf(driver.activity).nextStartedActivity)

        // The space makes the address one that does not parse; the test expects it to be passed on
        // as the data of a started activity, not loaded in the WebView.
        driver.activity.handleMenuItem(link.copy(url = "https://pharmacy.clinic.example/my orders"))
        driver.idle()
        assertEquals("https://pharmacy.clinic.example/my orders", shadowOf(driver.activity).nextStartedActivity.dataString)
    }
}
