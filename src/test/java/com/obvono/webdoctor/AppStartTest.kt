/*
 * Checks how the app starts. It covers the AppLaunch tracker event with its six dimensions and the
 * root-check event that follows, plus the main screen's WebView setup. It also runs
 * SplashActivity's WebView check in three cases: no WebView package, one too old, and a current
 * one. Splash tests build SplashActivity from the launcher intent and read what it started, and
 * assertOpensMainScreen resolves that intent to MainActivity.
 */
package com.obvono.webdoctor

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.obvono.libraries.common.main.JsMessageHandler
import com.obvono.libraries.common.main.MainActivity
import com.obvono.libraries.common.splash.SplashActivity
import com.obvono.libraries.common.splash.UnsupportedWebViewDialog
import com.obvono.libraries.common.turbo.main.WebHomeFragment
import com.obvono.libraries.matomo.MatomoLifecycleObserver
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = AppDriver.server()

    /**
     * Closes the server so the next test can bind the port that server() shares across the run.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun launchEventCarriesTheSixDeviceDimensionsAndTheRootCheckFollows() {
        // These events were queued when the app was created, before the test starts any activity.
        val events = GlobalContext.get().get<MatomoLifecycleObserver>().tracker.getQueuedEvents()
        val launch = events.single { it.action == "AppLaunch" }
        assertEquals("App", launch.category)
        // The dimension keys must be exactly 1 through 6, no more and no fewer.
        assertEquals((1..6).toSet(), launch.dimensions.keys)
        assertTrue(launch.dimensions[1]!!.startsWith("Clinic 4.0.62-c0e8123("))
        assertTrue(launch.dimensions[2]!!.startsWith("Android "))
        // The memory dimension reports total, used and available amounts in one string.
        assertTrue(launch.dimensions[5]!!.matches(Regex("Total: .+; Used: .+; Available: .+")))
        assertTrue(launch.dimensions[6]!!.startsWith("abi: "))
        // The root check is a separate App event whose action ends in true or false.
        assertTrue(events.any { it.category == "App" && it.action.matches(Regex("isRootedDevicee  (true|false)")) })
    }

    @Test
    fun mainScreenLoadsTheBaseUrlInTheSessionWebViewWithTheBridgeAndShowsTheLogo() {
        // start() points the base URL at the server and opens the main screen through the splash.
        val driver = AppDriver(server).start()
        val activity = driver.activity
        assertTrue(activity.delegate.currentNavDestination is WebHomeFragment)
        assertEquals(server.baseUrl, driver.webView.url)
        // The page bridge must be registered under the name "nua" as a JsMessageHandler, with
        // JavaScript on.
        assertTrue(shadowOf(driver.webView).getJavascriptInterface("nua") is JsMessageHandler)
        assertTrue(driver.webView.settings.javaScriptEnabled)
        val logo = activity.supportActionBar!!.customView.findViewById<AppCompatImageView>(R.id.app_bar_logo)
        assertNotNull(logo.drawable)
    }

    @Test
    fun splashWithoutAWebViewAsksFirstAndContinueOpensTheMainScreen() {
        // No WebView package is installed in this test, so the splash starts nothing and shows its
        // dialog instead.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher()).setup().get()
        assertNull(shadowOf(splash).nextStartedActivity)
        val dialog = (splash.supportFragmentManager.findFragmentByTag("UNSUPPORTED_WEB_VIEW_TAG") as UnsupportedWebViewDialog)
            .dialog as AlertDialog
        // No store can update the WebView here: the dialog offers Continue alone.
        assertNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE).takeIf { it.visibility == Button.VISIBLE })
        // The neutral button carries on into the app.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertOpensMainScreen(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun splashWithATooOldWebViewOffersTheStoreAndUpdateOpensItsPage() {
        // Registering a ResolveInfo for this exact store intent makes it resolvable, which lets
        // the dialog offer the update button.
        val store = Intent(Intent.ACTION_VIEW).setPackage("com.android.vending")
            .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview"))
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
        // The driver is only used to install the WebView version and is never started.
        AppDriver(server).installWebView("51.0.2704.90")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher()).setup().get()
        val dialog = (splash.supportFragmentManager.findFragmentByTag("UNSUPPORTED_WEB_VIEW_TAG") as UnsupportedWebViewDialog)
            .dialog as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(splash).nextStartedActivity
        // The started intent matches the store intent's page and package.
        assertEquals(store.data, opened.data)
        assertEquals("com.android.vending", opened.`package`)
        // Updating does not carry on into the app.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun splashWithACurrentWebViewOpensTheMainScreenAtOnceAndClosesWhenTheUserLeavesIt() {
        AppDriver(server).installWebView()
        // With the default current version, the splash starts the main screen during setup.
        val controller = Robolectric.buildActivity(SplashActivity::class.java, launcher()).setup()
        val splash = controller.get()
        val main = shadowOf(splash).nextStartedActivity
        assertOpensMainScreen(main)
        // The user backs out of the main screen: the splash comes back and closes.
        controller.pause().stop()
        shadowOf(splash).receiveResult(main, Activity.RESULT_CANCELED, null)
        controller.restart().resume()
        // Once the main screen returns cancelled, the splash starts nothing more and finishes.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }

    private fun assertOpensMainScreen(intent: Intent?) {
        val app = RuntimeEnvironment.getApplication()
        // Resolving through the package manager accepts explicit and implicit intents alike. The
        // !! fails if nothing resolves.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent!!, 0)!!.activityInfo.name)
    }

    private fun launcher(): Intent {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher intent, as a phone's launcher would use. The !! fails if no
        // launcher activity is declared.
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }
}
