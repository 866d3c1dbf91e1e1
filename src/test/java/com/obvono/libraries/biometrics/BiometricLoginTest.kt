/*
 * Drives the app against a fake web server to check the biometric login flow from end to end.
 * After a login message and a page visit, the app should offer a dialog, and enabling it stores
 * the attempted email and password in secure storage. A result saying the page is the biometric
 * login page should raise a system prompt, and the prompt's outcome decides whether a login script
 * is evaluated in the WebView. Each test starts its own driver against the server, which is
 * stopped after every test.
 */
package com.obvono.libraries.biometrics

import android.widget.Button
import com.obvono.libraries.localstorage.SecureStorage
import ie.webdoctor.prod.AppDriver
import ie.webdoctor.prod.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BiometricLoginTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    /**
     * This is a getter, not a stored value, so each read looks the instance up in the Koin context
     * that exists at that moment. A stored field would be resolved when the test class is built,
     * before start().
     */
    private val secure get() = GlobalContext.get().get<SecureStorage>()

    @Test
    fun newCredentialsAfterALoginAreOfferedForBiometricLoginAndKeptWhenEnabled() {
        val driver = AppDriver(server).start()
        driver.postMessage("""{"name":"loginAttempt","data":{"email":"Ann@Clinic.example","password":"s3cret"}}""")
        driver.scriptResult(1, """{"name":"isLoggedIn","data":{"result":true}}""")
        // Counting the dialogs already shown lets the assertion below require exactly one new
        // dialog, whatever was shown before.
        val shown = ShadowDialog.getShownDialogs().size
        driver.activity.delegate.navigate("${server.baseUrl}dashboard")
        driver.idle()
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer.isShowing && ShadowDialog.getShownDialogs().size == shown + 1)
        offer.findViewById<Button>(R.id.enableBiometric).performClick()
        assertEquals("Ann@Clinic.example", secure.getStoredValue("KEY_EMAIL"))
        assertEquals("s3cret", secure.getStoredValue("KEY_PASSWORD"))

        // The same credentials (the email in any case) are not offered again.
        driver.postMessage("""{"name":"loginAttempt","data":{"email":"ann@clinic.example","password":"s3cret"}}""")
        // The second login differs only in the case of the email. The dialog count stays at shown
        // + 1, so the match on the email ignores case.
        driver.activity.delegate.navigate("${server.baseUrl}appointments")
        driver.idle()
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun onTheBiometricLoginPageASuccessfulPromptLogsInAndAFailedOrCancelledOneDoesNothing() {
        val driver = AppDriver(server).start()
        secure.putString("KEY_EMAIL", "ann@clinic.example")
        // The password contains a double quote, so the expected script below shows it escaped as
        // \" inside the JavaScript string literal.
        secure.putString("KEY_PASSWORD", "s\"3cret")
        // A false result must not open a prompt. Only the true result that follows may open one.
        driver.scriptResult(0, """{"name":"isOnBiometricLoginPage","data":{"result":false}}""")
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())

        driver.scriptResult(0, """{"name":"isOnBiometricLoginPage","data":{"result":true}}""")
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        driver.idle()
        assertEquals("TurbolinksAdapter.login(\"ann@clinic.example\", \"s\\\"3cret\");",
            shadowOf(driver.webView).lastEvaluatedJavascript)

        driver.activity.delegate.navigate("${server.baseUrl}login")
        driver.idle()
        // The script evaluated last is recorded here, so the final assertion can show that neither
        // one failed attempt nor a cancel evaluates any new JavaScript.
        val before = shadowOf(driver.webView).lastEvaluatedJavascript
        driver.scriptResult(0, """{"name":"isOnBiometricLoginPage","data":{"result":true}}""")
        ShadowBiometricPrompt.failCurrentSessionOnce()
        driver.idle()
        ShadowBiometricPrompt.cancelCurrentSession()
        driver.idle()
        assertEquals(before, shadowOf(driver.webView).lastEvaluatedJavascript)
    }
}
