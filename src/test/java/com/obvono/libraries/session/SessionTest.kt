/*
 * Checks how SessionManager follows the login state the web page reports, and what depends on it:
 * User events in Matomo, the SMS receiver's registration, the action bar, the right-hand logo, the
 * messaging token fetch and the page's logout script. Further tests cover logging out from the
 * menu with and without the SERVER_SIDE_LOGOUT flag, and against a known session, a missing one
 * and a stopped server. The last test covers a heartbeat that logs out once the server drops the
 * session. The helpers read the tracker's User actions, tell whether the activity's SMS receiver
 * is registered, and set a feature flag in feature_flags.
 */
package com.obvono.libraries.session

import android.content.Context
import android.os.Looper
import android.view.View
import com.obvono.libraries.common.menu.model.MenuItem
import com.obvono.libraries.common.storage.BrandingSettings
import com.obvono.libraries.common.turbo.fragments.WebFragmentValueCallback
import com.obvono.libraries.features.FeatureFlag
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.session.apis.SessionApiService
import ie.webdoctor.prod.AppDriver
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
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val server = AppDriver.server()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        // Removes the tree the first test plants so it stops collecting in later tests.
        Timber.uprootAll()
        server.stop()
    }

    private val session get() = GlobalContext.get().get<SessionManager>()
    private fun userEvents() = GlobalContext.get().get<MatomoLifecycleObserver>().tracker.getQueuedEvents()
        .filter { it.category == "User" }.map { it.action }
    private fun smsReceiverOn(driver: AppDriver) =
        shadowOf(app).registeredReceivers.any { it.broadcastReceiver === driver.activity.smsReceiver }
    private fun flag(flag: FeatureFlag, on: Boolean) =
        app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean(flag.name, on).commit()

    @Test
    fun pageLoginStateDrivesSessionTrackingSmsReceiverTokenMenuLogoAndLogoutScript() {
        // Any object under the healthconnect name makes the shadow return it instead of null for
        // that service.
        shadowOf(app).setSystemService("healthconnect", Any())
        // A brand that shows its menu to members only.
        GlobalContext.get().get<BrandingSettings>().storage.entries["KEY_SHOW_MENU"] = "false"
        val driver = AppDriver(server).start()
        val bar = driver.activity.supportActionBar!!
        val logs = ArrayList<String>()
        // Planted after start, so it collects only the messages logged from here on.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += message }
        })
        assertFalse(session.isLoggedIn)
        assertTrue(smsReceiverOn(driver))
        // While logged out, the action bar stays hidden because the brand shows its menu to
        // members only.
        assertFalse(bar.isShowing)

        // Delivers the page's true answer to the isLoggedIn query as script result 1.
        driver.scriptResult(1, """{"name":"isLoggedIn","data":{"result":true}}""")
        assertTrue(session.isLoggedIn)
        assertEquals(listOf("Login"), userEvents())
        // Login unregisters the SMS receiver and shows the logo and the action bar.
        assertFalse(smsReceiverOn(driver))
        assertEquals(View.VISIBLE, driver.activity.rhsLogoView!!.visibility)
        assertTrue(bar.isShowing)
        // The messaging token is fetched 250 ms after the login.
        driver.advance(250)
        assertTrue(logs.any { it.startsWith("start registerTokenForUser") })

        // Saying it again changes nothing.
        driver.scriptResult(1, """{"name":"isLoggedIn","data":{"result":true}}""")
        assertEquals(listOf("Login"), userEvents())

        // The callback is built by hand with the same id and a false result, and the logout script
        // it posts runs after one main looper task.
        WebFragmentValueCallback(driver.webFragment, 1).onReceiveValue("""{"name":"isLoggedIn","data":{"result":false}}""")
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals("TurbolinksAdapter.logout();", shadowOf(driver.webView).lastEvaluatedJavascript)
        // The rest of the logout is checked after idle.
        driver.idle()
        assertFalse(session.isLoggedIn)
        assertEquals(listOf("Login", "Logout"), userEvents())
        assertTrue(smsReceiverOn(driver))
        // Logged out, the logo is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, driver.activity.rhsLogoView!!.visibility)
        assertFalse(bar.isShowing)
    }

    @Test
    fun menuLogoutEndsTheServerSessionAndLogsOutEvenWhenTheServerFails() {
        val driver = AppDriver(server).start()
        // The menu item handleMenuItem treats as logout here: type jsAction, title Logout.
        val logout = MenuItem(type = "jsAction", title = "Logout")
        // The page reported a login but no session cookie is stored: logged out all the same.
        driver.postMessage("""{"name":"onLoginSuccessful","data":{"userId":"u0"}}""")
        assertTrue(session.isLoggedIn)
        driver.activity.handleMenuItem(logout)
        driver.idle()
        assertFalse(session.isLoggedIn)

        // logIn returns the cookie of the session the test server now holds for u1.
        val cookie = driver.logIn("u1")
        assertTrue(session.isLoggedIn)
        driver.activity.handleMenuItem(logout)
        // The server call is asynchronous, so work runs until the session reports logged out.
        driver.idleUntil { !session.isLoggedIn }
        // The cookie is gone from the server's sessions, so the logout ended the session there
        // too.
        assertFalse(server.sessions.containsKey(cookie))

        // The server can't be reached: logged out all the same.
        driver.logIn("u2")
        // Stopping the server makes the logout request fail, and the user is still logged out.
        server.stop()
        driver.activity.handleMenuItem(logout)
        driver.idleUntil { !session.isLoggedIn }
    }

    @Test
    fun withoutServerSideLogoutTheMenuLogsOutAtOnceAndTheSiteSessionStays() {
        // Set before start so the app reads it when it starts.
        flag(FeatureFlag.SERVER_SIDE_LOGOUT, false)
        val driver = AppDriver(server).start()
        val cookie = driver.logIn("u1")
        driver.activity.handleMenuItem(MenuItem(type = "jsAction", title = "Logout"))
        driver.idle()
        assertFalse(session.isLoggedIn)
        // With the flag off, no server call is made, so the cookie's session stays on the server.
        assertTrue(server.sessions.containsKey(cookie))
    }

    @Test
    fun heartbeatLogsOutOnceTheServerNoLongerKnowsTheSession() {
        val driver = AppDriver(server).start()
        val cookie = driver.logIn("u1")
        // The first check goes out 2 s after the login: still authenticated.
        val check = GlobalContext.get().get<SessionApiService>().sessionState
        driver.advance(2000)
        // sessionState true means the server still knows the session.
        driver.idleUntil { check.value == true }
        assertTrue(session.isLoggedIn)
        server.sessions.remove(cookie)
        // Once the cookie is removed, the check that follows 60 s later fails and ends the
        // session.
        driver.advance(60_000)
        driver.idleUntil { !session.isLoggedIn }
        // The heartbeat logout queues the same single Logout event as the other logouts.
        assertEquals(listOf("Login", "Logout"), userEvents())
    }
}
