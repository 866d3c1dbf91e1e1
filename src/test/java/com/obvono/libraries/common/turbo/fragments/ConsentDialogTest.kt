/*
 * Checks the personalisation consent dialog that appears after login. Allow posts the consent to
 * the server and is remembered once the page reports it. Allow after the server has dropped the
 * session shows the fragment's failure toast. Review opens the consent page. Each test logs in a
 * different user, so the server's per-user consent map shows which choice reached it.
 */
package com.obvono.libraries.common.turbo.fragments

import android.widget.Button
import androidx.appcompat.app.AlertDialog
import clinic.server.ClinicServer
import com.obvono.features.devsettings.localstorage.ExtremePushSender
import ie.webdoctor.prod.AppDriver
import ie.webdoctor.prod.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConsentDialogTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    /**
     * Expects the login to leave the consent dialog as the most recent dialog; the cast fails if
     * some other dialog type came last.
     */
    private fun dialogAfterLogin(driver: AppDriver, userId: String): AlertDialog {
        driver.logIn(userId)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun allowPostsThePersonalisationConsentForTheSessionAndTheChoiceIsKept() {
        val driver = AppDriver(server).start()
        val dialog = dialogAfterLogin(driver, "u1")
        // The dialog must close straight away, before the server has answered.
        dialog.findViewById<Button>(R.id.allowPersonalisation)!!.performClick()
        assertFalse(dialog.isShowing)
        // The consent post is asynchronous, so the test waits until the server has recorded one
        // for the user.
        driver.idleUntil { server.consents["u1"] != null }
        assertEquals("true", server.consents["u1"]!!.getString("personalisation"))
        // The page now reports the consent: it is stored for the user and nothing is asked again.
        val cookie = GlobalContext.get().get<com.obvono.libraries.session.SessionManager>().getSession().cookieValue
        // The page's session info carries the app's current session cookie and userPersonalisation
        // true. This is what should cause the choice to be stored locally.
        driver.scriptResult(2, """{"name":"getSessionInfo","data":{"cookieId":"${ClinicServer.COOKIE}","cookieValue":"$cookie",""" +
            """"userId":"u1","userPersonalisation":true}}""")
        val pushSender = GlobalContext.get().get<ExtremePushSender>()
        // The stored key ends with the user id, so each user's consent is kept separately.
        assertEquals("true", pushSender.preferences.getStoredValue("KEY_CONSENT_PREFERENCE_PERSONALISATION_LAYA_u1"))
        // The same dialog is still the latest: no second consent dialog was opened.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun allowThatTheServerRefusesShowsTheFailureToast() {
        val driver = AppDriver(server).start()
        val dialog = dialogAfterLogin(driver, "u2")
        // With the server's sessions cleared, the consent post is refused.
        server.sessions.clear()
        dialog.findViewById<Button>(R.id.allowPersonalisation)!!.performClick()
        driver.idleUntil { ShadowToast.getLatestToast() != null }
        // The toast shown is the fragment's own failure layout, not a plain text toast.
        assertSame(driver.webFragment.customFailedToastLayout, ShadowToast.getLatestToast().view)
        assertNull(server.consents["u2"])
    }

    @Test
    fun reviewOpensTheConsentPage() {
        val driver = AppDriver(server).start()
        val dialog = dialogAfterLogin(driver, "u3")
        // The review button closes the dialog and navigates to the consent page without posting
        // any consent.
        dialog.findViewById<Button>(R.id.reviewPersonalisation)!!.performClick()
        driver.idle()
        assertFalse(dialog.isShowing)
        assertEquals("${server.baseUrl}consents/review", driver.webView.url)
        assertNull(server.consents["u3"])
    }
}
