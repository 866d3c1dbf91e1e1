/*
 * Checks the SMS Retriever consent flow. A retrieved-SMS broadcast with a consent intent makes the
 * activity start that intent for a result. The message returned with RESULT_OK becomes a setOTP
 * call in the WebView, carrying the six-digit code or an empty string when the text has none. The
 * sms helper runs the whole round trip and returns the script evaluated last.
 */
package com.obvono.libraries.common.main

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsCodeTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun consentedSmsHandsItsSixDigitCodeToThePageAndOneWithoutACodeAnEmptyOne() {
        val driver = AppDriver(server).start()
        val app = RuntimeEnvironment.getApplication()
        // The SMS Retriever (Play services) holds this permission; the broadcast stands for it.
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        fun sms(message: String): String {
            // The started prompt is matched with filterEquals, which compares the intent's filter
            // fields and ignores extras.
            val consent = Intent("com.google.android.gms.auth.api.phone.USER_CONSENT")
            app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent))
            // Idling delivers the broadcast, so the receiver can start the consent prompt before
            // it is looked for.
            driver.idle()
            // The consent prompt is shown; the user allows it and it answers with the message.
            val prompt = shadowOf(driver.activity).nextStartedActivityForResult
            assertTrue(prompt.intent.filterEquals(consent))
            shadowOf(driver.activity).receiveResult(prompt.intent, Activity.RESULT_OK,
                Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message))
            driver.idle()
            return shadowOf(driver.webView).lastEvaluatedJavascript
        }
        // 482913 is the only six-digit run in the text. The second message below has no such run,
        // so setOTP gets "".
        assertEquals("if (typeof setOTP === 'function') setOTP(\"482913\");", sms("Your clinic code is 482913."))
        // The receiver is armed again for the next message.
        assertEquals("if (typeof setOTP === 'function') setOTP(\"\");", sms("Your appointment is at 10:30."))
    }
}
