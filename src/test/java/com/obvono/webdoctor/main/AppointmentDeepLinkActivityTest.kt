/*
 * Follows an appointment link from AppointmentDeepLinkActivity into the main screen and back. The
 * link screen starts the main screen for a result. While logged out, the main screen shows the
 * login toast once, and a refresh brings neither the toast nor a new destination. After login, a
 * refresh opens the link once, and refreshing it pushes nothing more. The link screen finishes
 * only when the main screen's result reaches it.
 */
package com.obvono.webdoctor.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.obvono.libraries.common.main.MainActivity
import com.obvono.libraries.common.turbo.fragments.WebFragment
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.SessionState
import ie.webdoctor.prod.AppDriver
import ie.webdoctor.prod.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppointmentDeepLinkActivityTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun appointmentLinkAsksToLogInOnceThenOpensOnceAfterLoginAndTheLinkScreenEndsWithTheApp() {
        val link = "https://app.clinic.example/appointments/42"
        val linkScreen = Robolectric.buildActivity(AppointmentDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            .setup().get()
        val opened = shadowOf(linkScreen).nextStartedActivityForResult
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(opened.intent, 0)!!.activityInfo.name)

        // Logged out: the first visit asks to log in, once.
        val driver = AppDriver(server).start()
        val home = driver.activity.delegate.currentNavDestination as WebFragment
        // The toast is reset before the refresh, so a null afterwards means the refresh did not
        // ask again.
        assertEquals(app.getString(R.string.web_fragment_deeplinking_login), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        home.refresh()
        driver.idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        // The back queue, less one entry, stays at 1, so no destination was pushed for the link
        // while logged out.
        assertEquals(1, driver.activity.delegate.backQueue.size - 1)

        // Logged in: the next visit opens the link, once.
        GlobalContext.get().get<SessionManager>().setLoggedIn(SessionState.LOGGED_IN)
        driver.idle()
        home.refresh()
        driver.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        driver.idle()
        assertEquals(link, driver.activity.delegate.currentNavDestination!!.location)
        val linkVisit = driver.activity.delegate.currentNavDestination as WebFragment
        linkVisit.refresh()
        driver.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Refreshing the link's own screen does not push it again, so the count stays at 2.
        assertEquals(2, driver.activity.delegate.backQueue.size - 1)

        assertFalse(linkScreen.isFinishing)
        // The link screen finishes only once the main screen's result arrives.
        shadowOf(linkScreen).callOnActivityResult(opened.requestCode, Activity.RESULT_OK, null)
        assertTrue(linkScreen.isFinishing)
    }
}
