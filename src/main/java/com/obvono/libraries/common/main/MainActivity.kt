/*
 * Hosts the app's Turbo-driven web navigation in one activity that owns a TurboActivityDelegate
 * for the main nav host, a side drawer and an action bar built from app config values. onCreate
 * sets things up in a fixed order: the secure window flag, the layout, the LiveData observers
 * routed to MainActivityCallback kinds, the delegate, the action bar, the drawer toggle, the
 * screen on/off service, the Remote Config fetch and the back callback. Back presses, the up
 * button and handleMenuItem all check the delegate's back queue against MainViewModel rules, and
 * they fall back to the drawer or to a double-back exit. Video consultation, SMS consent, Health
 * Connect and Play services flows each go through an activity result launcher that is registered
 * as a field, so it exists before the activity starts.
 */
package com.obvono.libraries.common.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentResultListener
import androidx.health.connect.client.records.ExternalLinks
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.obvono.libraries.actions.args.VideoConsultationArgs
import com.obvono.libraries.common.databinding.ActivityMainBinding
import com.obvono.libraries.common.menu.model.MenuItem
import com.obvono.libraries.common.menu.model.MenuItemType
import com.obvono.libraries.common.navigation.UrlSessionOpener
import com.obvono.libraries.common.turbo.fragments.WebFragment
import com.obvono.libraries.common.turbo.main.MainViewModel
import com.obvono.libraries.common.workers.UrlLimiter
import com.obvono.libraries.features.FeatureFlag
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.matomo.services.AEScreenOnOffService
import com.obvono.libraries.messaging.FcmTokenRegistrar
import com.obvono.libraries.model.OpenTokConfig
import com.obvono.libraries.session.SessionState
import com.obvono.libraries.session.apis.base.ApiRequest
import com.obvono.libraries.session.model.UserSession
import dev.hotwire.turbo.activities.TurboActivity
import dev.hotwire.turbo.delegates.TurboActivityDelegate
import dev.hotwire.turbo.visit.TurboVisitAction
import dev.hotwire.turbo.visit.TurboVisitOptions
import ie.webdoctor.prod.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class MainActivity : AppCompatActivity(), TurboActivity, KoinComponent {

    companion object {
        @JvmField
        val UNUSED_FLAG: Int = 0
    }

    /**
     * Koin resolves the view model lazily on first access, scoped to this activity, so it survives
     * configuration changes.
     */
    val mainController: MainViewModel by viewModel()

    val logger: LevelLogger by inject()

    /**
     * Both lazies run KoinDependencyGetter on first access only, with kinds 1 and 2. The cast only
     * retypes the Lazy, so a wrong type would surface when the value is first used.
     */
    @Suppress("UNCHECKED_CAST")
    val urlLimiterLazy = lazy(KoinDependencyGetter(this, 1)) as Lazy<UrlLimiter>
    val healthConnectLazy: Lazy<Any> = lazy(KoinDependencyGetter(this, 2))

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val playServicesUpdateLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {

        if (it.resultCode == RESULT_OK) {
            Toast.makeText(
                baseContext,
                "Google Play services APK has been update",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // A rejected or cancelled update gets any result code other than RESULT_OK, and it
            // closes the activity after the toast.
            Toast.makeText(
                baseContext,
                "Google Play services APK update rejected by user",
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }
    private val navigationHelper = DoubleBackNavigationHelper()
    /**
     * Set only once bindService has returned without throwing, so onDestroy unbinds only a
     * connection that was actually bound.
     */
    private var screenOnOffConnection: ServiceConnection? = null

    // Receives the SMS Retriever's consent prompt and shows it; its result goes to the page.
    val smsReceiver = SmsConsentReceiver(this)
    /**
     * Results are routed to ActivityResultHandler kind 0.
     */
    val smsConsentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0)
    )
    private val videoConsultationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {

        // The result is first passed to ActivityResultHandler kind 1, and then a callback request
        // keyed for the consultation thumbnail update goes through the fragment manager. The tag
        // is built from the class's simple name.
        ActivityResultHandler<ActivityResult>(this, 1).onActivityResult(it)
        MainActivityVideoConsultationHandler.requestCallback(
            "VideoConsultsThumbRemoteUpdate",
            supportFragmentManager,
            "${javaClass.simpleName}:LaunchedVideoConsultation"
        )
    }
    val healthConnectLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {

        // This launcher only logs the returned result code; nothing else reads it.
        Log.d(
            "thirdResultLauncher",
            "Third: request code: ${it.resultCode}"
        )
    }

    lateinit var binding: ActivityMainBinding
    /**
     * Holds the latest external-link opener so that its session can be closed before a new one
     * replaces it.
     */
    var currentNavigator: UrlSessionOpener? = null
    lateinit var toggle: ActionBarDrawerToggle
    lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * Required by TurboActivity and assigned in onCreate. Any access before then throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var delegate: TurboActivityDelegate

    /**
     * These views stay null unless onCreate finds them in whichever action bar layout it inflates.
     */
    var rhsLogoView: AppCompatImageView? = null
    var actionBarPaddingView: AppCompatImageView? = null
    var titleView: AppCompatTextView? = null
    /**
     * Set by launchVideoConsultation before the consultation activity is launched.
     */
    var openTokConfig: OpenTokConfig? = null

    /**
     * This method records analytics for volume keys and still passes every key on to the default
     * dispatch, so the volume controls keep working. The return value is whatever super returns.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        val downTime = event.downTime
        val eventTime = event.eventTime

        val matomo = mainController.matomo
        val matomoLogger = matomo.logger
        val tracker = matomo.tracker

        return when (event.keyCode) {

            // Volume Up
            KeyEvent.KEYCODE_VOLUME_UP -> {

                // Holding a key produces repeated ACTION_DOWN events that share the first downTime
                // but carry later eventTimes. A press held for 600 ms therefore logs one event,
                // not one per repeat.
                if (action == KeyEvent.ACTION_DOWN && downTime == eventTime) {
                    matomoLogger.debug("MATOMO: BUTTON CLICK VOLUME UP")
                    tracker.trackEvent(0, "Device", "userDidClickVolumeUpButton on " + matomo.currentScreen)
                }
                // Super is called outside the if, so repeats and ACTION_UP still reach the system.
                super.dispatchKeyEvent(event)
            }

            // Volume Down
            KeyEvent.KEYCODE_VOLUME_DOWN -> {

                if (action == KeyEvent.ACTION_DOWN && downTime == eventTime) {
                    matomoLogger.debug("MATOMO: BUTTON CLICK VOLUME DOWN")
                    tracker.trackEvent(0, "Device", "userDidClickVolumeDownButton on " + matomo.currentScreen)
                }
                super.dispatchKeyEvent(event)
            }

            KeyEvent.KEYCODE_VOLUME_MUTE -> {

                if (action == KeyEvent.ACTION_DOWN && downTime == eventTime) {
                    matomoLogger.debug("MATOMO: BUTTON CLICK VOLUME MUTE")
                    tracker.trackEvent(0, "Device", "userDidClickMuteButton on " + matomo.currentScreen)
                }
                super.dispatchKeyEvent(event)
            }

            else -> super.dispatchKeyEvent(event)
        }
    }

    /**
     * Dispatches a drawer menu item by type. Every path falls through to closing the drawer,
     * including a null URL or uri and the types that are ignored.
     */
    fun handleMenuItem(menuItem: MenuItem) {

        val type = menuItem.getType()
        val uri = menuItem.uri

        when (type) {
            // A null URL skips navigation silently. A URL the view model marks as a deep link
            // opens through ExternalLinks; any other URL is pushed onto the Turbo stack.
            MenuItemType.HREF -> menuItem.link(null).url?.let {

                if (mainController.shouldHandleDeepLink(it)) {
                    ExternalLinks.open(this, it, true)
                } else {
                    delegate.navigate(it, TurboVisitOptions(action = TurboVisitAction.ADVANCE))
                }
            }
            MenuItemType.HEADER -> Unit
            MenuItemType.LOGOUT -> {
                val session = mainController.session
                val localStorage = session.localStorage

                // With the flag off, the session ends locally only and no request is sent.
                if (FeatureFlag.SERVER_SIDE_LOGOUT.isEnabled(session.context)) {
                    val api = session.api
                    val prefs = localStorage.storage
                    val cookieId = prefs.getStoredValue("KEY_COOKIE_ID")
                    val cookieValue = prefs.getStoredValue("KEY_COOKIE_VALUE")
                    val body = UserSession(cookieId, cookieValue)
                    // Both the success and error callbacks below call this, so the user is logged
                    // out locally even if the server request fails.
                    val onLoggedOut = { session.setLoggedIn(SessionState.LOGGED_OUT) }
                    val apiLogger = api.logger

                    apiLogger.info("SERVER SIDE LOGOUT:: perform")
                    // When either cookie value is missing, no request is sent and the session
                    // ends locally.
                    if (cookieId != null && cookieValue != null) {
                        val request = ApiRequest(
                            3,
                            api.environment.getBaseUrl() + "api/v1/member_sessions.json",
                            body,
                            { onLoggedOut() },
                            { onLoggedOut() }
                        )
                        // Caching is turned off so that every logout reaches the server instead of
                        // being served from Volley's cache.
                        request.setShouldCache(false)
                        api.volley.getRequestQueue().add(request)
                    } else {
                        apiLogger.info("SERVER SIDE LOGOUT:: no cookie values found")
                        onLoggedOut()
                    }
                } else {
                    session.setLoggedIn(SessionState.LOGGED_OUT)
                }
            }

            // Some items also have built-in handling of external links
            MenuItemType.EXTERNAL_LINK -> {
                // Items that are not marked external still prefer in-app navigation. They use
                // REPLACE rather than ADVANCE, so the current page is swapped instead of a new one
                // being stacked.
                if (!menuItem.isExternal) {
                    menuItem.link(null).url?.let {

                        // Never handle the marketing domain as an 'external' browser link
                        val marketingHost =
                            mainController.appSettings.store.values["KEY_MARKETING_DOMAIN"]

                        when {
                            // This is a substring test on the whole URL. A URL that contains the
                            // stored marketing host anywhere matches, and a missing host makes the
                            // test false.
                            marketingHost?.let(it::contains) == true -> {
                                delegate.navigate(it, TurboVisitOptions(action = TurboVisitAction.ADVANCE))
                            }
                            mainController.shouldHandleDeepLink(it) -> {
                                ExternalLinks.open(this, it, true)
                            }
                            else -> delegate.navigate(
                                it,
                                TurboVisitOptions(
                                    action = TurboVisitAction.REPLACE
                                )
                            )
                        }
                    }
                } else {
                    // A null uri does nothing here, and the previous navigator stays in place.
                    uri?.let {
                        // A missing provider is passed as an empty string.
                        val navigator = UrlSessionOpener(this, menuItem.authentication_code_provider ?: "")

                        // The previous navigator's session is closed before the new
                        // navigator replaces it.
                        currentNavigator?.closeSession()
                        currentNavigator = navigator
                        // Completion is reported through NavigationValueCallback kind 1 together
                        // with the menu item.
                        navigator.openUrl(it, NavigationValueCallback(menuItem, this, 1))
                    }
                }
            }
            else -> Unit
        }

        // Ensure drawer closes
        binding.drawerLayout.closeDrawers()
    }

    /**
     * Any exception in this method is logged and sent to Crashlytics instead of being thrown, so a
     * failed launch leaves the current screen in place.
     */
    fun launchVideoConsultation(config: OpenTokConfig) {
        try {
            logger.debug("Launch Video Consultation: initial")
            openTokConfig = config

            // This takes the location argument of the top back-queue entry. An empty queue makes
            // last() throw, which lands in the catch block. A missing argument passes null.
            val originalUrl = delegate
                .backQueue
                .last()
                .arguments
                ?.getString("location")

            val turbolinksAdapterCallbacksEnabled =
                FeatureFlag.VIDEO_CONSULTATION_CALLBACKS.isEnabled(this)

            logger.debug(
                "Launch Video Consultation: launch: " +
                        "Config: $config; " +
                        "originalURL: $originalUrl; " +
                        "turbolinksAdapterCallbacksEnabled: $turbolinksAdapterCallbacksEnabled"
            )

            // The implicit action is limited to this app's own package, so only an activity in
            // this package can resolve it.
            videoConsultationLauncher.launch(
                Intent("com.obvono.libraries.video.VideoConsultationRoomActivity.open")
                    .setPackage(packageName)
                    .putExtra(
                        "com.obvono.libraries.actions.extra.videoconsultationtype",
                        VideoConsultationArgs(
                            config,
                            originalUrl,
                            turbolinksAdapterCallbacksEnabled,
                            false
                        )
                    )
                    .putExtra(
                        "com.obvono.libraries.actions.extra.result_key",
                        "KEY_VIDEO_CONSULTATION"
                    )
            )

            logger.debug("Launch Video Consultation: launched")
        } catch (e: Exception) {
            logger.error("AppError:: Failed to start VideoConsultationRoomActivity: ${e.message}")
            FirebaseCrashlytics.getInstance()
                .log("AppError:: Failed to start VideoConsultationRoomActivity: ${e.message}")
        }
    }

    /**
     * This is true only when the back queue is longer than its starting size. For example, with a
     * starting size of 1, a queue of 2 returns true and a queue of 1 returns false.
     */
    fun canNavigateBack(): Boolean {
        return delegate
            .backQueue
            .size > mainController.backStackStartingSize
    }

    /**
     * Returns null when the drawable cannot be loaded. It also returns null when there is no
     * action bar, though the tint is still applied in that case.
     */
    fun setNavigationIconFromResource(
        @DrawableRes iconResourceId: Int
    ): Unit? = ResourcesCompat.getDrawable(resources, iconResourceId, null)?.let {

        supportActionBar?.setHomeAsUpIndicator(it)
        it.setTint(applicationContext.getColor(R.color.colorSideMenu))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag is set before the content view so the window is secure from its first frame. It
        // blocks screenshots and blanks the window in the recents list.
        if (mainController.preventScreenshot) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Observe LiveData items:
        with(mainController) {
            // LiveData observers bound to this owner deliver only once it is started, which is
            // after onCreate has assigned delegate below.
            // Each LiveData has one observer: the MainActivityCallback kind that handles its value.
            showMenuState.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 6)(it) })
            navigationTarget.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 1)(it) })
            titleLiveData.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 2)(it) })
            videoState.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 3)(it) })
            scriptEvents.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 4)(it) })
            patternsUpdates.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 5)(it) })
            hideSideMenuLiveData.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 0)(it) })
            sessionLiveData.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 7)(it) })
            networkLiveData.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 10)(it) })
            navigationEvents.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 11)(it) })
            navigationLiveData.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 12)(it) })
            sessionEvents.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 13)(it) })
            menuLiveData.observe(this@MainActivity, Observer<Any?> { MainActivityCallback(this@MainActivity, 14)(it) })
        }

        val drawerLayout = binding.drawerLayout
        // Must be assigned before any observer or click can reach code that reads delegate.
        delegate = TurboActivityDelegate(this, R.id.main_nav_host)

        supportActionBar?.let {

            // KEY_LOGO is parsed as a drawable resource id. A missing or non-numeric value falls
            // through to the centered text title layout.
            val logo = mainController.appConfig.store.getEntry("KEY_LOGO")?.toIntOrNull()

            if (logo != null) {

                // Set up the ActionBar
                it.setDisplayShowTitleEnabled(false)
                it.setDisplayShowCustomEnabled(true)

                val params = ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val inflater =
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                // The choice of layout depends on shouldPadActionBar. Only the logo layouts are
                // inflated here.
                val view = if (mainController.shouldPadActionBar) {
                    inflater.inflate(R.layout.actionbar_image_no_padding, null)
                } else {
                    inflater.inflate(R.layout.actionbar_image, null)
                }

                (view.findViewById<View>(R.id.app_bar_logo) as? AppCompatImageView)
                    ?.setImageDrawable(AppCompatResources.getDrawable(baseContext, logo))

                // rhsLogoView stays null unless KEY_RHS_LOGO parses and the layout contains the
                // right-hand view. apply returns the view itself, so it is the view that gets
                // stored.
                rhsLogoView = mainController.appConfig.store.values["KEY_RHS_LOGO"]
                    ?.toIntOrNull()
                    ?.let { rhsLogo ->

                        (view.findViewById<View>(R.id.app_bar_rhs_logo) as? AppCompatImageView)?.apply {
                            setImageDrawable(AppCompatResources.getDrawable(baseContext, rhsLogo))
                        }
                    }
                it.setCustomView(view, params)
            } else {
                it.setDisplayShowCustomEnabled(true)
                it.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
                it.setCustomView(R.layout.actionbar_centered_text)
                titleView = it.customView.findViewById<View>(R.id.app_bar_title) as? AppCompatTextView
                actionBarPaddingView =
                    it.customView.findViewById<View>(R.id.app_bar_padding) as? AppCompatImageView
            }

            // In the logo branch, actionBarPaddingView is never assigned, so these visibility
            // changes do nothing there.
            if (mainController.shouldInterceptLogo) {
                // The up indicator is shown only for the unpadded bar.
                it.setDisplayHomeAsUpEnabled(!mainController.shouldPadActionBar)
                actionBarPaddingView?.visibility = View.VISIBLE
            } else {
                it.setDisplayHomeAsUpEnabled(false)
                actionBarPaddingView?.visibility = View.GONE
            }
        }

        // The two zeros are the open and close accessibility description resources passed to the
        // toggle.
        toggle = ActionBarDrawerToggle(this, drawerLayout, 0, 0).apply {
            drawerArrowDrawable.setColor(applicationContext.getColor(R.color.white))
        }

        drawerLayout.addDrawerListener(toggle)
        // syncState aligns the hamburger icon with the drawer's current open state once the toggle
        // is attached.
        toggle.syncState()

        // This coroutine is tied to the activity lifecycle and is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            mainController.observeMenu()
        }

        // A tap on the right-hand logo opens Health Connect.
        rhsLogoView?.setOnClickListener(ActionClickListener(this, 0))

        // Register and turn on the android screen on/off service
        try {
            val aeScreenOnOffServiceIntent = Intent(this, AEScreenOnOffService::class.java)
            // Starting the service as well as binding it keeps it alive after onDestroy unbinds.
            startService(aeScreenOnOffServiceIntent)
            val connection = EmptyServiceConnection()
            bindService(
                aeScreenOnOffServiceIntent,
                connection,
                Context.BIND_AUTO_CREATE
            )
            screenOnOffConnection = connection
        } catch (e: Exception) {
            logger.error("startService AEScreenOnOffService error:${e.message}")
        }

        // Set up double back press prompt
        navigationHelper.backPromptOverride = FragmentResultListener { _, _ ->
            finish()
        }

        // Called only so that the analytics instance is created; the returned value is discarded.
        FirebaseAnalytics.getInstance(this)

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        mFirebaseRemoteConfig.setConfigSettingsAsync(
            remoteConfigSettings {
                // A zero interval means every fetchAndActivate goes to the server instead of
                // reusing cached values.
                minimumFetchIntervalInSeconds = 0
            }
        )
        // The listeners are scoped to this activity and are removed when it stops. This one runs
        // on both success and failure, so isFirebaseReady is set even when the fetch fails.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this) {
            mainController.isFirebaseReady = true
            mainController.checkConversation()
        }.addOnCompleteListener(this, ActivityResultHandler(this, 2))

        // The callback is enabled from the start, so it replaces the default back behaviour of
        // finishing the activity.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    // Allow back navigation when possible
                    if (canNavigateBack()) {
                        delegate.navigateBack()
                    } else {
                        // With nothing left to go back to, the helper shows a prompt, and a
                        // confirmed second back press calls backPromptOverride, which finishes the
                        // activity.
                        navigationHelper.onDoubleBackListenerFrom(supportFragmentManager)
                    }

                    // Ensure drawer closes
                    if (binding.drawerLayout.isDrawerVisible(GravityCompat.START)) {
                        binding.drawerLayout.closeDrawers()
                    }
                }
            }
        )
    }

    /**
     * Fetches the Firebase messaging token; FcmTokenRegistrar hands it on to the page.
     */
    fun fetchAndStoreFcmToken() {
        // The registrar is resolved from Koin on every call rather than being held in a field.
        get<FcmTokenRegistrar>().registerTokenForUser()
    }

    /**
     * The order of checks matters. A WebFragment may handle up first, then the back stack is
     * tried, and only at the root does the toggle open the drawer. Handled up or back paths return
     * false.
     */
    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {

        val currentDestination = delegate.currentNavDestination?.fragment as? WebFragment

        return when {
            currentDestination?.handleUpNavigation() == true -> false
            canNavigateBack() -> {
                delegate.navigateBack()
                false
            }
            toggle.onOptionsItemSelected(item) -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // The drawer is closed here so it is never open when the user returns to the activity.
        binding.drawerLayout.closeDrawers()
    }

    override fun onDestroy() {
        // The screen on/off service keeps running; only this activity's binding is released.
        screenOnOffConnection?.let { unbindService(it) }
        // Unbinding happens before super.onDestroy so the connection is released while the
        // activity is still valid.
        super.onDestroy()
    }
}
