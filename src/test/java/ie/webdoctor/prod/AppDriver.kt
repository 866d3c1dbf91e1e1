package ie.webdoctor.prod

import android.app.Dialog
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import clinic.server.ClinicServer
import com.obvono.libraries.common.main.JavascriptBridge
import com.obvono.libraries.common.main.MainActivity
import com.obvono.libraries.common.menu.MenuAdapter
import com.obvono.libraries.common.menu.model.MenuItem
import com.obvono.libraries.common.menu.model.MenuItemType
import com.obvono.libraries.common.splash.SplashActivity
import com.obvono.libraries.common.turbo.fragments.WebFragment
import com.obvono.libraries.common.turbo.fragments.WebFragmentValueCallback
import com.obvono.libraries.localstorage.SecureStorage
import dev.hotwire.turbo.session.TurboSessionNavHostFragment
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.time.Duration
import timber.log.Timber
import kotlin.concurrent.thread

/**
 * Runs the app as a phone would under Robolectric: the launcher (SplashActivity), then the main
 * screen it opens, with the base URL setting pointed at [server]. Used by the tests and the start.
 */
class AppDriver(val server: ClinicServer) {
    lateinit var main: ActivityController<MainActivity>
    val activity: MainActivity get() = main.get()
    val navHost: TurboSessionNavHostFragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.main_nav_host) as TurboSessionNavHostFragment
    val webView get() = navHost.session.webView

    /** The device's WebView, as the splash screen's check reads it. */
    fun installWebView(versionName: String = "130.0.6723.107") {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            this.versionName = versionName
        })
    }

    fun start(): AppDriver {
        installWebView()
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.get().get<SecureStorage>().putString("KEY_BASE_URL", server.baseUrl)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val mainIntent = shadowOf(splash).nextStartedActivity
            ?: error("the splash screen opened nothing")
        main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).create()
        // The WebView's pages "load": its client hears of each page started and finished.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        main.start().resume().visible()
        idle()
        return this
    }

    /** Runs the main looper until nothing is due, waiting [ms] for work on other threads (HTTP). */
    fun idle(ms: Long = 0) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (ms > 0) Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets the drawer's slide finish: Robolectric draws no frames, so its scroller is stepped here. */
    fun settleDrawer() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            activity.binding.drawerLayout.computeScroll()
        }
    }

    /** Hands [json] to the page's `nua` interface on another thread, as the page's JavaScript does. */
    fun postMessage(json: String, waitMs: Long = 0) {
        val bridge = shadowOf(webView).getJavascriptInterface("nua") as JavascriptBridge
        thread(name = "JavaBridge") { bridge.postMessage(json) }.join()
        idle(waitMs)
    }

    /** The web screen shown now. */
    val webFragment: WebFragment get() = activity.delegate.currentNavDestination!!.fragment as WebFragment

    /** Moves the main looper's clock on by [ms], running what falls due (delayed posts). */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main looper until [done] holds (answers over HTTP arrive), at most [ms]. */
    fun idleUntil(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) idle(20)
        check(done()) { "not done after $ms ms" }
    }

    /**
     * The page answers a script the web screen ran, as the WebView hands back its result: [kind] 0
     * isOnBiometricLoginPage, 1 isLoggedIn, 2 getSessionInfo ([WebFragmentValueCallback]).
     */
    fun scriptResult(kind: Int, json: String) {
        WebFragmentValueCallback(webFragment, kind).onReceiveValue(json)
        idle()
    }

    /**
     * Member [userId] logs in on the page: the site opens a session, the page reports the login
     * and then its session info with the session cookie. Returns the cookie's value.
     */
    fun logIn(userId: String): String {
        val cookie = server.createSession(userId)
        postMessage("""{"name":"onLoginSuccessful","data":{"userId":"$userId"}}""")
        scriptResult(2, """{"name":"getSessionInfo","data":{"cookieId":"${ClinicServer.COOKIE}","cookieValue":"$cookie",""" +
            """"userId":"$userId","consentURL":"${server.baseUrl}consents/review"}}""")
        return cookie
    }

    /** The activities the main screen started since the last call, oldest first (for a result or not). */
    fun startedActivities(): List<android.content.Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /** Answers the main screen's last permission request as the system's dialog does: all [granted] or all denied. */
    fun answerPermissions(granted: Boolean) {
        val asked = shadowOf(activity).lastRequestedPermission
        val results = IntArray(asked.requestedPermissions.size) {
            if (granted) android.content.pm.PackageManager.PERMISSION_GRANTED else android.content.pm.PackageManager.PERMISSION_DENIED
        }
        val answer = android.content.Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, android.app.Activity.RESULT_OK, answer)
        idle()
    }

    /**
     * Moves the process lifecycle (androidx's ProcessLifecycleOwner, which the app's observers watch) as androidx
     * does when the app's first activity starts (ON_START/ON_RESUME) or its last one stops (ON_STOP). Under
     * Robolectric androidx.startup attaches that owner to the first test's Application only (AppInitializer is
     * static), so a test moves it itself.
     */
    fun processLifecycle(event: Lifecycle.Event) {
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(event)
        idle()
    }

    /** What the app logs (through Timber) while [block] runs, a line each: level letter, space, message. */
    fun captureLog(block: () -> Unit): List<String> {
        val lines = java.util.Collections.synchronizedList(ArrayList<String>())
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                lines += "${"??VDIWE".getOrElse(priority) { '?' }} $message"
            }
        }
        Timber.plant(tree)
        try { block() } finally { Timber.uproot(tree) }
        return lines.toList()
    }

    /** What the screen shows, a line per part. */
    fun screen(): String = buildString {
        val act = activity
        appendLine("activity: ${act.javaClass.simpleName}${if (act.isFinishing) " (finishing)" else ""}")
        val destination = act.delegate.currentNavDestination
        appendLine("screen: ${destination?.javaClass?.simpleName} ${destination?.location}")
        appendLine("webview: ${webView.url}")
        appendLine("back stack: ${act.delegate.backQueue.mapNotNull { it.arguments?.getString("location") }}")
        val bar = act.supportActionBar
        appendLine("action bar: ${if (bar?.isShowing == true) "shown" else "hidden"}, title '${act.titleView?.text ?: ""}'")
        val drawer = act.binding.drawerLayout
        val locked = drawer.getDrawerLockMode(androidx.core.view.GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        appendLine("drawer: ${if (drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) "open" else "closed"}${if (locked) ", locked" else ""}")
        appendLine("menu: ${menuTitles(act.binding.menuList)} pinned: ${menuTitles(act.binding.pinnedMenuList)}")
        appendLine("offline view: ${act.binding.offlineView.visibility == View.VISIBLE}")
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) appendLine("dialog: ${dialogText(dialog)}")
        ShadowToast.getTextOfLatestToast()?.let { appendLine("toast: $it") }
    }

    /** The titles of a menu list's items (headers in brackets). */
    fun menuTitles(list: RecyclerView): List<String?> {
        val adapter = list.adapter as? MenuAdapter ?: return emptyList()
        @Suppress("UNCHECKED_CAST")
        val items = MenuAdapter::class.java.getDeclaredField("items").apply { isAccessible = true }.get(adapter) as List<MenuItem>
        return items.map { if (it.getType() == MenuItemType.HEADER) "[${it.title}]" else it.title }
    }

    private fun dialogText(dialog: Dialog): String {
        val texts = ArrayList<String>()
        fun collect(view: View?) {
            when (view) {
                is android.widget.TextView -> view.text?.toString()?.takeIf { it.isNotBlank() && view.isShown }?.let { texts += it }
                is android.view.ViewGroup -> (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
            }
        }
        collect(dialog.window?.decorView)
        return texts.joinToString(" | ")
    }

    companion object {
        /**
         * The site for a test, at the same address in every test of the run: NavigationDefaults and
         * MenuModelDefaults keep the first test's UrlResolver in static fields, as a process keeps them.
         */
        fun server(): ClinicServer {
            val port = System.getProperty("clinic.test.port")?.toInt()
                ?: java.net.ServerSocket(0).use { it.localPort }.also { System.setProperty("clinic.test.port", "$it") }
            return ClinicServer(port).start()
        }
    }
}
