/*
 * Exercises the JavaScript bridge by posting JSON messages as the web page would, then checking
 * what became visible. It covers menu building and icon loading, navigation from the menu and from
 * visits, the dashboard reset, back blocking from the consolidated bridge, login state and
 * credential storage, and unknown or malformed messages. Navigation is read through stack(), which
 * lists the back queue's locations relative to the server's base URL. Helpers build the message
 * JSON, so each test states only the fields that matter.
 */
package com.obvono.libraries.common.main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obvono.libraries.biometrics.localstorage.BiometricCredentialStore
import com.obvono.libraries.common.turbo.fragments.WebFragment
import com.obvono.libraries.common.turbo.fragments.WebViewFragment
import com.obvono.libraries.common.turbo.main.WebHomeFragment
import com.obvono.libraries.components.livedata.Event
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timber.log.Timber
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    private val server = AppDriver.server()
    private val base = server.baseUrl

    @After
    fun stop() = server.stop()

    /**
     * The message carries the menu as a JSON string value, so quote() escapes the quotes and
     * newlines of the section array written inline by each test.
     */
    private fun menu(sections: String) = """{"name":"buildMenu","data":{"menu":${org.json.JSONObject.quote(sections)}}}"""

    /**
     * extra is spliced in raw after the action and must begin with a comma, e.g.
     * ,"turbolinksEnabled":true. The empty default leaves data with only location and action.
     */
    private fun visit(location: String, action: String, extra: String = "") =
        """{"name":"visitProposed","data":{"location":"$location","action":"$action"$extra}}"""

    /**
     * Drops the nav graph's first entry and strips the base URL, so the root page shows as "". Any
     * other entry without a location throws through the !!.
     */
    private fun AppDriver.stack() = activity.delegate.backQueue.drop(1).map { it.arguments?.getString("location")!!.removePrefix(base) }

    /**
     * Measures and lays the list out at 600 x 2000 px, because a RecyclerView binds no view
     * holders until it has been laid out. Without this, findViewHolderForAdapterPosition returns
     * null and the !! throws.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 600, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun buildMenuFillsBothListsLoadsIconsAndHandsDynamicDomainsToThePathRules() {
        // Serves a real 8 x 8 PNG for Profile's icon. Bills points at a path the server has no
        // file for.
        server.files["/icons/care.png"] = ByteArrayOutputStream().also {
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        val d = AppDriver(server).start()
        d.postMessage(menu("""[
            {"title":"Care","type":"header","hideTitle":false,"items":[
              {"type":"link","title":"Profile","url":"/profile","imageUrl":"/icons/care.png"},
              {"type":"link","title":"Bills","url":"/bills","imageUrl":"/icons/missing.png"},
              {"title":"Pharmacy","url":"https://partner.example/shop","authenticate_before_load":true,"authentication_code_provider":"pharmacy"}]},
            {"fixToBottom":true,"items":[{"type":"jsAction","title":"Log out"}]}]"""))
        // The header title appears in brackets, and the fixToBottom section goes to the pinned
        // list instead of the main list.
        assertTrue(d.screen().contains("menu: [[Care], Profile, Bills, Pharmacy] pinned: [Log out]"))
        val list = d.activity.binding.menuList
        // Laying out up to row 2 binds the icon rows. The 1500 ms idle then gives their loads time
        // to finish before the rows are checked.
        list.row(2)
        d.idle(1500)
        assertEquals(View.VISIBLE, list.row(1).findViewById<ImageView>(R.id.menu_icon).visibility)
        // The failed icon is GONE rather than INVISIBLE, so it takes no space in its row.
        assertEquals(View.GONE, list.row(2).findViewById<ImageView>(R.id.menu_icon).visibility)
        // Only the host of the absolute Pharmacy URL is added to the dynamic domain patterns. The
        // relative links add nothing.
        assertEquals(listOf("partner.example"), d.navHost.pathConfiguration.patterns("DYNAMIC_DOMAIN_PATTERNS"))
    }

    @Test
    fun menuItemsNavigateOrOpenOutsideAndCloseTheDrawer() {
        val d = AppDriver(server).start()
        d.postMessage(menu("""[{"items":[
            {"type":"link","title":"Profile","url":"/profile"},
            {"type":"link","title":"News","url":"https://news.example/today"},
            {"title":"Bills","url":"/bills"}]}]"""))
        val list = d.activity.binding.menuList
        // The drawer is opened without animation, and settleDrawer after the click lets it finish
        // closing before its state is read.
        d.activity.binding.drawerLayout.openDrawer(androidx.core.view.GravityCompat.START, false)
        list.row(0).performClick()
        d.settleDrawer()
        assertEquals(listOf("", "profile"), d.stack())
        assertTrue(d.screen().contains("drawer: closed"))
        list.row(1).performClick()
        // An absolute URL on another host leaves the app through an ACTION_VIEW intent, and the
        // back queue does not change.
        val outside = shadowOf(d.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://news.example/today", outside.dataString)
        // Any other item replaces the current page.
        list.row(2).performClick()
        d.idle()
        // Bills replaced profile, so the stack still has two entries.
        assertEquals(listOf("", "bills"), d.stack())
    }

    @Test
    fun visitProposedAdvancesReplacesResetsOrOpensOutside() {
        val d = AppDriver(server).start()
        d.postMessage(visit("/appointments", "advance"))
        assertTrue(d.activity.delegate.currentNavDestination is WebFragment)
        d.postMessage(visit("/appointments/7", "pop"))
        d.postMessage(visit("/records", "hostedApp"))
        // After a pop from /appointments/7 and a hostedApp visit to /records, only the root and
        // records remain.
        assertEquals(listOf("", "records"), d.stack())
        // Even with turbolinksEnabled set, an outside host is handed to another activity.
        d.postMessage(visit("https://maps.example/clinic", "advance", ""","turbolinksEnabled":true"""))
        assertEquals("https://maps.example/clinic", shadowOf(d.activity).nextStartedActivity.dataString)
        d.postMessage(visit("/", "resetRoot"), 1200)
        // resetRoot clears everything above the root and leaves the home fragment showing.
        assertEquals(listOf(""), d.stack())
        assertTrue(d.activity.delegate.currentNavDestination is WebHomeFragment)
    }

    @Test
    fun returnToDashboardResetsToTheRootAndTheConsolidatedBridgeBlocksWebViewBack() {
        val d = AppDriver(server).start()
        d.postMessage(visit("/appointments", "advance"))
        d.postMessage("""{"name":"returnToDashboard"}""", 1200)
        assertEquals(listOf(""), d.stack())
        // A second visit to the root in a row is dropped.
        d.activity.delegate.navigate(base + "profile")
        d.postMessage("""{"name":"returnToDashboard"}""", 1200)
        assertEquals(listOf("", "profile"), d.stack())
        // Registering the partner host sends the next navigation to the hosted-app
        // WebViewFragment.
        d.activity.delegate.updatePatterns("DYNAMIC_DOMAIN_PATTERNS", listOf("partner.example"))
        d.activity.delegate.navigate("https://partner.example/app")
        d.idle()
        val hosted = d.activity.delegate.currentNavDestination as WebViewFragment
        // The consolidated bridge is looked up separately from the driver's bridge. Its
        // showMenuButton turns back blocking on for the hosted screen, and showBackButton turns it
        // off.
        val consolidated = GlobalContext.get().get<ConsolidatedAppBridge>()
        consolidated.postMessage("""{"name":"showMenuButton"}""")
        d.idle()
        assertTrue(hosted.isNavigationBlocked)
        consolidated.postMessage("""{"name":"showBackButton"}""")
        d.idle()
        assertFalse(hosted.isNavigationBlocked)
    }

    @Test
    fun loginMessagesSetTheSessionStateAndStoreTheAttemptedCredentials() {
        val d = AppDriver(server).start()
        val session = GlobalContext.get().get<SessionManager>()
        // The result is the string "true", not a boolean, and it still counts as logged in.
        d.postMessage("""{"name":"isLoggedIn","data":{"result":"true"}}""")
        assertTrue(session.isLoggedIn())
        d.postMessage("""{"name":"onLogoutSuccessful"}""")
        assertFalse(session.isLoggedIn())
        d.postMessage("""{"name":"loginAttempt","data":{"email":"ann@example.com","password":"pw1"}}""")
        // A login attempt alone stores the credentials, before any message reports that the login
        // succeeded.
        val credentials = GlobalContext.get().get<BiometricCredentialStore>().credentialStorage.entries
        assertEquals("ann@example.com", credentials["KEY_EMAIL"])
        assertEquals("pw1", credentials["KEY_PASSWORD"])
        d.postMessage("""{"name":"onLoginSuccessful","data":{"userId":"u-42"}}""", 500)
        // loggedInState holds an Event that wraps the state, so the test reads its content.
        assertEquals(SessionState.LOGGED_IN, (session.loggedInState.value as Event<*>).content)
        // Logged in, the right-hand logo shows only where Health Connect is available (not here).
        assertEquals(View.INVISIBLE, d.activity.rhsLogoView!!.visibility)
    }

    @Test
    fun unknownNamesAndBadJsonAreOnlyLogged() {
        val logged = ArrayList<String>()
        // Collects every Timber message. The lock matters because log calls may come from threads
        // other than the test's.
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { synchronized(logged) { logged += message } }
        }
        val d = AppDriver(server).start()
        // Planted after start so start-up logging stays out of the list. It is uprooted in finally
        // because Timber's planted trees are global and would otherwise remain for other tests.
        Timber.plant(tree)
        try {
            val before = d.screen()
            d.postMessage("""{"name":"somethingNew","data":{}}""")
            // The data value is cut off, so parsing fails and the error line carries the raw
            // message text.
            d.postMessage("""{"name":"visitProposed","data":""")
            assertEquals(before, d.screen())
            assertTrue(logged.any { it.endsWith("Unhandled jsMessage: somethingNew") })
            assertTrue(logged.any { it.startsWith("JS MESSAGE SERVICE:: postMessage:: error {\"name\":\"visitProposed\"") })
            // A login attempt that does not parse is logged by its name alone.
            d.postMessage("""{"name":"loginAttempt","data":{"credentials":{"email":"ann@example.com","password":"pw1"""")
            // For loginAttempt, the error line carries only the message name, and no logged line
            // contains the password pw1.
            assertTrue(logged.contains("JS MESSAGE SERVICE:: postMessage:: error loginAttempt"))
            assertFalse(logged.any { "pw1" in it })
            // A visit without a location changes nothing.
            d.postMessage("""{"name":"visitProposed","data":{"action":"advance"}}""")
            assertEquals(before, d.screen())
        } finally {
            Timber.uproot(tree)
        }
    }
}
