/*
 * Robolectric test that starts the app through AppDriver against a test server, with PageWebView
 * as the web-view shadow, and posts tracking-consent messages as if from the page. Four answers
 * are posted, but only two tracked texts are expected, because the fourth comes after the
 * EXTREME_PUSH flag is set false in the feature_flags preferences. It also checks that each answer
 * yields a distinct handled event, and that after the delay the page is at the server root and the
 * session info is requested again.
 */
package com.obvono.features.devsettings.localstorage

import android.content.Context
import com.obvono.libraries.components.livedata.Event
import ie.imobile.extremepush.network.j
import ie.webdoctor.prod.AppDriver
import ie.webdoctor.prod.PageWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class ExtremePushSenderTest {
    /**
     * The server is created per test instance and stopped in stop(), so each test gets its own.
     */
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun trackingConsentButtonsSendTheirEventAndPostTheConsentEventToTheWebScreen() {
        j.reset()
        val driver = AppDriver(server).start()
        val sender = GlobalContext.get().get<ExtremePushSender>()
        // Posts one tracking message and returns the event the sender's live data holds right
        // after it; the cast requires that value to be an Event.
        fun answer(result: String): Event<*> {
            driver.postMessage("""{"name":"tracking","result":"$result"}""")
            return sender.liveData.value as Event<*>
        }
        val consents = listOf(answer("enabled"), answer("declined"), answer("later"))
        // commit() writes synchronously, so the flag is already off when the next answer is
        // posted.
        RuntimeEnvironment.getApplication().getSharedPreferences("feature_flags", Context.MODE_PRIVATE)
            .edit().putBoolean("EXTREME_PUSH", false).commit()
        answer("enabled")
        assertEquals(listOf("Sounds Good", "Disable").map { "$it on tracking consent review screen clicked" },
            (j.a().d + j.a().sent).map { it.text })
        // Each answer posts a new consent event, which the web screen (SessionViewModel.devSettingsState) takes.
        assertEquals(3, consents.toSet().size)
        assertTrue(consents.all { it.handled })
        // The page is back at its root, and 2 s after the consent the session info is asked again.
        driver.advance(2100)
        assertEquals(server.baseUrl, driver.activity.delegate.currentNavDestination!!.location)
        // Scripts recorded by the shadow are searched for one ending in the getSessionInfo call.
        assertTrue(PageWebView.of(driver.webView).scripts.any { it.first.endsWith("TurbolinksAdapter.getSessionInfo();") })
    }
}
