/*
 * Drives the main activity's navigation and its bars and drawer. It covers which fragment the path
 * configuration picks for a visit, how advance, replace and reset shape the back queue, how back
 * and up behave, and when the drawer is locked. It also checks how the action bar, the title
 * padding and FLAG_SECURE follow the menu and the branding settings. go() navigates relative to
 * the server's base URL and then idles, and stack() and screenType() read the result from the
 * activity's delegate. MENU is a fixed menu message with one header section and a pinned Log out
 * item.
 */
package com.obvono.libraries.common.main

import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.obvono.libraries.common.storage.BrandingSettings
import com.obvono.libraries.common.turbo.fragments.FileViewerFragment
import com.obvono.libraries.common.turbo.fragments.WebFragment
import com.obvono.libraries.common.turbo.fragments.WebViewFragment
import com.obvono.libraries.common.turbo.main.WebHomeFragment
import dev.hotwire.turbo.visit.TurboVisitAction
import dev.hotwire.turbo.visit.TurboVisitOptions
import ie.webdoctor.prod.AppDriver
import ie.webdoctor.prod.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val server = AppDriver.server()
    private val base = server.baseUrl

    @After
    fun stop() = server.stop()

    /**
     * Idling after navigating makes the queued navigation run before the caller looks at the stack
     * or the screen.
     */
    private fun AppDriver.go(path: String, action: TurboVisitAction) {
        activity.delegate.navigate(base + path, TurboVisitOptions(action))
        idle()
    }

    /** The visited locations, below the nav graph's own entry. */
    private fun AppDriver.stack() = activity.delegate.backQueue.drop(1).map { it.arguments?.getString("location")!!.removePrefix(base) }

    /**
     * The !! throws if the delegate has no current destination.
     */
    private fun AppDriver.screenType() = activity.delegate.currentNavDestination!!::class.java

    @Test
    fun navigateAdvancesReplacesAndResetsToTheScreenThePathConfigurationPicks() {
        val d = AppDriver(server).start()
        assertEquals(WebHomeFragment::class.java, d.screenType())
        d.go("profile", TurboVisitAction.ADVANCE)
        assertEquals(WebFragment::class.java, d.screenType())
        d.go("records/letter.pdf", TurboVisitAction.ADVANCE)
        // A path ending in .pdf gets the file viewer instead of a web screen.
        assertEquals(FileViewerFragment::class.java, d.screenType())
        d.go("bills", TurboVisitAction.REPLACE)
        // REPLACE swaps the PDF entry for bills, so the stack holds profile and then bills.
        assertEquals(listOf("", "profile", "bills"), d.stack())
        // A named pattern list, once updated, sends its hosts to the hosted-app screen.
        d.activity.delegate.updatePatterns("DYNAMIC_DOMAIN_PATTERNS", listOf("partner.example"))
        d.activity.delegate.navigate("https://partner.example/app", TurboVisitOptions(TurboVisitAction.ADVANCE))
        d.idle()
        assertEquals(WebViewFragment::class.java, d.screenType())
        d.go("visits", TurboVisitAction.RESET)
        // RESET drops even the root, which leaves visits as the only entry.
        assertEquals(listOf("visits"), d.stack())
        // Blanking the WebView shows that refresh() loads the current entry's location again, not
        // whatever the WebView last showed.
        d.webView.loadUrl("about:blank")
        d.activity.delegate.refresh()
        d.idle()
        assertEquals(base + "visits", d.webView.url)
        // Unlike a RESET visit, this leaves the root as the only entry and the home fragment on
        // screen.
        d.activity.delegate.resetNavHostFragments()
        d.idle()
        assertEquals(listOf(""), d.stack())
        assertEquals(WebHomeFragment::class.java, d.screenType())
    }

    @Test
    fun backGoesBackAPageThenAsksBeforeLeaving() {
        val d = AppDriver(server).start()
        d.go("profile", TurboVisitAction.ADVANCE)
        d.activity.onBackPressedDispatcher.onBackPressed()
        d.idle()
        assertEquals(listOf(""), d.stack())
        // One back from profile only pops that page, and the activity keeps running.
        assertFalse(d.activity.isFinishing)
        d.activity.onBackPressedDispatcher.onBackPressed()
        d.idle()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        // The second back, pressed at the root, asks before leaving. Only the Yes button is
        // clicked here, and it finishes the activity.
        assertTrue(d.screen().contains("dialog: Leave the app? | No | Yes"))
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        d.idle()
        assertTrue(d.activity.isFinishing)
    }

    @Test
    fun upAsksTheWebScreenFirstThenGoesBackElseTogglesTheDrawer() {
        val d = AppDriver(server).start()
        d.postMessage(MENU)
        // android.R.id.home is the item id that the up button sends to onOptionsItemSelected.
        val up = RoboMenuItem(android.R.id.home)
        d.go("profile", TurboVisitAction.ADVANCE)
        // The page moved on inside the screen: up goes back in the WebView.
        d.webView.loadUrl(base + "profile/edit")
        // setCanGoBack makes the WebView report a back history, the first thing up acts on.
        shadowOf(d.webView).setCanGoBack(true)
        d.activity.onOptionsItemSelected(up)
        // Up used the WebView's own back once and left the back queue unchanged.
        assertEquals(1, shadowOf(d.webView).goBackInvocations)
        assertEquals(listOf("", "profile"), d.stack())
        d.webView.loadUrl(base + "profile")
        // With the WebView back on profile itself, up pops the screen from the back queue.
        d.activity.onOptionsItemSelected(up)
        d.idle()
        assertEquals(listOf(""), d.stack())
        val drawer = d.activity.binding.drawerLayout
        // At the root there is nothing to pop, so up toggles the drawer: the first press opens it
        // and the second closes it.
        d.activity.onOptionsItemSelected(up)
        d.settleDrawer()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        d.activity.onOptionsItemSelected(up)
        d.settleDrawer()
        assertFalse(drawer.isDrawerVisible(GravityCompat.START))
    }

    @Test
    fun drawerIsLockedWithAnEmptyMenuAndClosesOnPause() {
        val d = AppDriver(server).start()
        val drawer = d.activity.binding.drawerLayout
        d.postMessage("""{"name":"buildMenu","data":{"menu":"[]"}}""")
        // An empty menu array locks the drawer closed, and a non-empty menu unlocks it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
        d.postMessage(MENU)
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START))
        drawer.openDrawer(GravityCompat.START, false)
        // Pausing the activity closes the open drawer, and settleDrawer lets the close finish.
        d.main.pause()
        d.settleDrawer()
        assertFalse(drawer.isDrawerVisible(GravityCompat.START))
    }

    @Test
    fun actionBarShowsBothLogosAndTheRhsLogoOpensHealthConnect() {
        val d = AppDriver(server).start()
        val bar = d.activity.supportActionBar!!
        assertTrue(bar.isShowing)
        // DISPLAY_HOME_AS_UP is a bit flag, so it is tested by masking displayOptions.
        assertTrue(bar.displayOptions and androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP != 0)
        val rhs = d.activity.rhsLogoView!!
        rhs.performClick()
        assertEquals("com.obvono.libraries.healthconnect.HealthConnectActivity.open", shadowOf(d.activity).nextStartedActivity.action)
        // The menu sets the up icon: the hamburger at the root, back above it.
        fun icon() = shadowOf(d.activity.findViewById<androidx.appcompat.widget.Toolbar>(androidx.appcompat.R.id.action_bar).navigationIcon).createdFromResId
        // createdFromResId shows which drawable resource the toolbar's navigation icon came from.
        d.postMessage(MENU)
        assertEquals(R.drawable.ic_hamburger, icon())
        d.go("profile", TurboVisitAction.ADVANCE)
        d.postMessage(MENU)
        // The same MENU message gives the back icon once profile sits above the root.
        assertEquals(R.drawable.ic_back, icon())
        // hideBackButton takes the up indicator away.
        d.postMessage("""{"name":"hideBackButton","data":{"result":"true"}}""")
        // A result of 0 after masking means the up flag was cleared.
        assertEquals(0, bar.displayOptions and androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP)
    }

    @Test
    fun withoutALogoTheTitleIsCentredAndItsPaddingFollowsItsLength() {
        val branding = GlobalContext.get().get<BrandingSettings>()
        val d = AppDriver(server)
        // KEY_LOGO is removed between building the driver and start(), so the activity comes up
        // without a logo.
        branding.storage.entries.remove("KEY_LOGO")
        d.start()
        val consolidated = GlobalContext.get().get<ConsolidatedAppBridge>()
        consolidated.postMessage("""{"name":"setTitle","data":{"title":"Appointments"}}""")
        d.idle()
        assertEquals("Appointments", d.activity.titleView!!.text.toString())
        // The expected widths are 149 for "Appointments" and 50 for the longer title: the longer
        // the title, the narrower the padding.
        assertEquals(149, d.activity.actionBarPaddingView!!.layoutParams.width)
        consolidated.postMessage("""{"name":"setTitle","data":{"title":"Your upcoming appointments"}}""")
        d.idle()
        assertEquals(50, d.activity.actionBarPaddingView!!.layoutParams.width)
    }

    @Test
    fun flagSecureSettingMakesTheWindowSecure() {
        // Set before start() so the setting is there when the activity creates its window.
        GlobalContext.get().get<BrandingSettings>().storage.entries["KEY_ENABLE_FLAG_SECURE"] = "true"
        val d = AppDriver(server).start()
        assertTrue(d.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    companion object {
        /**
         * The menu is a JSON string inside the message, so its inner quotes are escaped once. The
         * Profile link advances, and the fixToBottom section holds Log out.
         */
        const val MENU = """{"name":"buildMenu","data":{"menu":"[{\"title\":\"Care\",\"type\":\"header\",\"hideTitle\":false,\"items\":[{\"type\":\"link\",\"title\":\"Profile\",\"url\":\"/profile\",\"action\":\"advance\"}]},{\"fixToBottom\":true,\"items\":[{\"type\":\"jsAction\",\"title\":\"Log out\"}]}]"}}"""
    }
}
