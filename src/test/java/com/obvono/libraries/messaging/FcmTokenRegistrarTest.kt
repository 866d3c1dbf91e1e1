/*
 * Checks FcmTokenRegistrar from login to the page. A login message makes it ask Firebase for a
 * token, and a token set on tokenLiveData is passed, together with the device's ANDROID_ID, to the
 * page's TurbolinksAdapter.registerFcmTokenForUser script. The second test checks the
 * SHOULD_REGISTER_FCM_TOKEN flag in the feature_flags preferences and the error logged when no
 * FirebaseApp exists.
 */
package com.obvono.libraries.messaging

import android.content.Context
import android.os.Looper
import android.provider.Settings
import com.google.firebase.FirebaseApp
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FcmTokenRegistrarTest {
    private val server = AppDriver.server()
    /**
     * Looked up from Koin on each use, so it belongs to the app the driver started.
     */
    private val registrar get() = GlobalContext.get().get<FcmTokenRegistrar>()

    @After
    fun stop() = server.stop()

    @Test
    fun loginAsksFirebaseForTheTokenAndATokenIsHandedOnWithTheDeviceId() {
        val driver = AppDriver(server).start()
        val login = driver.captureLog {
            driver.postMessage("""{"name":"onLoginSuccessful","data":{"userId":"u1"}}""")
            // The page's message and, 250 ms later, the logged-in main screen each ask; offline, Firebase fails fast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            driver.idle(300)
        }
        // There are two asks, one per path in the comment above, and the expected line ends with a
        // space that must match exactly.
        assertEquals(2, login.count { it == "I start registerTokenForUser " })
        // Offline, Firebase delivers no token, so tokenLiveData stays null.
        assertNull(registrar.tokenLiveData.value)

        // Setting tokenLiveData directly sets off the hand-on, and idle runs the work it posts.
        val handedOn = driver.captureLog { registrar.tokenLiveData.value = "fcm-token-1"; driver.idle() }
        val deviceId = Settings.Secure.getString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID)
        assertEquals(listOf("I Device ID: $deviceId", "I Calling turbolinks adapter registerFcmTokenForUser"), handedOn)
        // The token and the device ID are passed to the page as quoted JavaScript strings, in that
        // order.
        assertEquals("TurbolinksAdapter.registerFcmTokenForUser(\"fcm-token-1\", \"$deviceId\")", shadowOf(driver.webView).lastEvaluatedJavascript)
    }

    @Test
    fun nothingIsAskedWithTheFlagOffAndAFirebaseNotSetUpIsLogged() {
        val app = RuntimeEnvironment.getApplication()
        val flags = app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE)
        // commit writes synchronously, so the registrar sees the flag at once.
        flags.edit().putBoolean("SHOULD_REGISTER_FCM_TOKEN", false).commit()
        // With the flag off, registerTokenForUser logs nothing, not even its start line.
        assertEquals(emptyList<String>(), AppDriver(server).captureLog { registrar.registerTokenForUser() })

        flags.edit().putBoolean("SHOULD_REGISTER_FCM_TOKEN", true).commit()
        // With no FirebaseApp left, the registrar logs the not-initialised error and still ends
        // with its end line.
        FirebaseApp.clearInstancesForTest()
        val lines = AppDriver(server).captureLog { registrar.registerTokenForUser() }
        assertTrue(lines.toString(), lines.any { it.startsWith("E Firebase not initialised, push notifications not enabled.") })
        assertEquals("I end registerTokenForUser", lines.last())
    }
}
