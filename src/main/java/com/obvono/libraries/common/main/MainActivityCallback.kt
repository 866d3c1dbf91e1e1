/*
 * Routes values from MainActivity's observers and menu adapters to UI and navigation changes, with
 * one branch for each integer kind given at construction. Most branches unwrap an Event and act
 * only when getContentIfNotHandled yields content. Branches 5, 8, 9 and 10 cast the raw value
 * instead, and branch 7 reads content directly. Visits are mapped from their action string to a
 * VisitAction, then to activity.delegate navigation calls or to a fresh UrlSessionOpener for
 * hosted apps. The menu branch builds two MenuAdapters whose click listeners are new instances of
 * this class with kinds 8 and 9, so menu clicks come back through the same dispatch.
 */
package com.obvono.libraries.common.main

import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.ExternalLinks
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.obvono.libraries.common.menu.MenuAdapter
import com.obvono.libraries.common.menu.model.Menu
import com.obvono.libraries.common.menu.model.MenuItem
import com.obvono.libraries.common.navigation.UrlSessionOpener
import com.obvono.libraries.common.turbo.fragments.WebViewFragment
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.components.livedata.LiveDataStatus
import com.obvono.libraries.components.livedata.Resource
import com.obvono.libraries.features.FeatureFlag
import com.obvono.libraries.healthconnect.HealthConnectManager
import com.obvono.libraries.model.OpenTokConfig
import com.obvono.libraries.navigation.model.PatternsUpdate
import com.obvono.libraries.navigation.model.Visit
import com.obvono.libraries.navigation.model.VisitAction
import com.obvono.libraries.session.SessionState
import dev.hotwire.turbo.visit.TurboVisitAction
import dev.hotwire.turbo.visit.TurboVisitOptions
import ie.webdoctor.prod.R

// Shared callback for MainActivity's observers and menu clicks; kind selects the handler
class MainActivityCallback(private val activity: MainActivity, private val kind: Int) : (Any?) -> Unit {
    /**
     * Generic type arguments are erased, so a cast such as Event<Boolean> checks only Event; a
     * wrongly typed payload fails later, when its content is used, not at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // kind is fixed per instance; any value outside 0 to 13 falls to the menu-building else
        // branch, so that caller must pass an Event<Menu>.
        when (kind) {
    // kind 0: true hides the up button and the title spacer; false restores the spacer and
    // restores the up button unless mainController.alwaysHideMenu is set.
    0 -> { val event = p1 as Event<Boolean>?; event?.getContentIfNotHandled()?.let { shouldHideMenu ->
                if (shouldHideMenu) {
                    activity.supportActionBar?.setDisplayOptions(0, ActionBar.DISPLAY_HOME_AS_UP)
                    activity.actionBarPaddingView?.visibility = View.GONE
                } else {
                    // With DISPLAY_HOME_AS_UP as the mask, only that bit changes and all other
                    // display flags stay as they were.
                    activity.supportActionBar?.setDisplayOptions(
                            if (activity.mainController.alwaysHideMenu) 0 else ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP
                    )
                    activity.actionBarPaddingView?.visibility = View.VISIBLE
                }
            } }
    // kind 1: action strings not listed here fall back to ADVANCE, so "replace" would be treated
    // as an advance. Every branch does nothing when resolveUrl returns null.
    1 -> { val event = p1 as Event<Visit>?; event?.getContentIfNotHandled()?.let { visit ->
                val action: VisitAction = when(visit.action) {
                    "advance" -> VisitAction.ADVANCE
                    "hostedApp" -> VisitAction.HOSTED_APP
                    "pop" -> VisitAction.POP
                    "pushBack" -> VisitAction.PUSH_BACK
                    "resetRoot" -> VisitAction.RESET_ROOT
                    else -> VisitAction.ADVANCE
                }
                if (action == VisitAction.ADVANCE) {
                    // Navigate
                    visit.resolveUrl()?.let { url ->
                        if (visit.turbolinksEnabled)
                            // When turbolinksEnabled is true, the URL goes to ExternalLinks.open;
                            // when it is false, it is pushed as a Turbo ADVANCE visit.
                            ExternalLinks.open(activity, url, true)
                        else
                            activity.delegate.navigate(url, TurboVisitOptions(TurboVisitAction.ADVANCE))
                    }
                } else if (action == VisitAction.POP) {
                    // POP navigates with REPLACE, swapping the current entry rather than pushing a
                    // new one.
                    visit.resolveUrl()?.let { url ->
                        activity.delegate.navigate(url, TurboVisitOptions(TurboVisitAction.REPLACE))
                    }
                } else if (action == VisitAction.RESET_ROOT) {
                    // RESET_ROOT clears the nav hosts at once, then posts the REPLACE visit on the
                    // main looper 1000 ms later instead of running it straight after the reset.
                    visit.resolveUrl()?.let { url ->
                        activity.delegate.resetNavHostFragments()
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(
                                { -> activity.delegate.navigate(url, TurboVisitOptions(TurboVisitAction.REPLACE)) },
                                1000
                        )
                    }
                } else if (action == VisitAction.HOSTED_APP) {
                    visit.resolveUrl()?.let { url ->
                        if (visit.fullReload) {
                            val app = UrlSessionOpener(activity, visit.authenticationCodeProvider ?:
                            ""
                            )
                            // The previous navigator's session is closed before the new opener
                            // takes its place, so currentNavigator holds one UrlSessionOpener;
                            // results come back through NavigationValueCallback kind 0.
                            activity.currentNavigator?.closeSession()
                            activity.currentNavigator = app
                            app.openUrl(url, NavigationValueCallback(visit, activity, 0))
                        } else {
                            // Without fullReload, a hosted-app URL is loaded in place with
                            // REPLACE, the same as POP.
                            activity.delegate.navigate(url, TurboVisitOptions(TurboVisitAction.REPLACE))
                        }
                    }
                } else if (action == VisitAction.PUSH_BACK) {
                    // PUSH_BACK always uses a Turbo ADVANCE and skips the turbolinksEnabled check
                    // that ADVANCE makes.
                    visit.resolveUrl()?.let { url ->
                        activity.delegate.navigate(url, TurboVisitOptions(TurboVisitAction.ADVANCE))
                    }
                }
            } }
    // kind 2: sets the title, then resizes the spacer. A title of 25 or more characters gives
    // width 50 and a shorter one gives 149; for example, 30 characters gives 50 and 10 characters
    // gives 149.
    2 -> { val event = p1 as Event<String>?; event?.getContentIfNotHandled()?.let { newTitle ->
                activity.titleView?.text = newTitle

                activity.actionBarPaddingView?.let { paddingView ->
                    val params = paddingView.layoutParams
                    // reset spacer size based on title character width
                    params.width = if (newTitle.length >= 25) 50 else 149

                    // Assigning layoutParams back makes the view request a new layout; changing
                    // the width field alone would not.
                    paddingView.layoutParams = params
                }
            } }
    // kind 3: SUCCESS with non-null data launches the consultation, SUCCESS with null data does
    // nothing, and any status other than SUCCESS or ERROR is ignored.
    3 -> { val event = p1 as Event<Resource<OpenTokConfig>>?; event?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    LiveDataStatus.SUCCESS -> {
                        resource.data?.let { activity.launchVideoConsultation(it) }
                    }
                    LiveDataStatus.ERROR -> {
                        // If the exception or its message is null, string concatenation makes the
                        // toast end in "null".
                        val message = resource.exception?.message
                        Toast.makeText(
                                activity,
                                "Error encountered starting Video Consultation: " + message,
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {}
                }
            } }
    // kind 4: runs the string as JavaScript in the current destination's WebView and ignores the
    // result; nothing happens if the destination, session or WebView is null.
    4 -> { val event = p1 as Event<String>?; event?.getContentIfNotHandled()?.let { str -> activity.delegate.currentNavDestination?.session?.webView?.evaluateJavascript(str, null) } }
    // kind 5: p1 is cast as non-null, so a null value throws; the update's key and patterns go to
    // the delegate.
    5 -> { val details = p1 as PatternsUpdate; activity.delegate.updatePatterns(details.key, details.patterns) }
    // kind 6: Boolean or does not short-circuit, so canNavigateBack is called even when
    // shouldHideMenu is true. The bar shows if either is true and hides only when both are false.
    6 -> { val event = p1 as Event<Boolean>?; event?.getContentIfNotHandled()?.let { shouldHideMenu ->
                if (shouldHideMenu or activity.canNavigateBack()) {
                    activity.supportActionBar?.let { bar ->
                        if (!bar.isShowing) {
                            // show() is only called when the state actually changes. Repeated
                            // events make no extra calls.
                            bar.show()
                        }
                    }
                    activity.supportActionBar?.setDisplayOptions(
                            if (activity.mainController.alwaysHideMenu) 0 else ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP
                    )
                    activity.actionBarPaddingView?.visibility = View.VISIBLE
                } else {
                    // Mirror of the show path: the bar is hidden only if it is showing, the up
                    // flag is cleared and the spacer collapses.
                    activity.supportActionBar?.let { bar ->
                        if (bar.isShowing) {
                            bar.hide()
                        }
                    }
                    activity.supportActionBar?.setDisplayOptions(0, ActionBar.DISPLAY_HOME_AS_UP)
                    activity.actionBarPaddingView?.visibility = View.GONE
                }
            } }
    // Unlike the other Event branches, this one reads event.content rather than
    // getContentIfNotHandled; the receiver is read once from activity.smsReceiver.
    7 -> { val retriever = activity.smsReceiver; val event = p1 as Event<SessionState>?; event?.content?.let { state ->
                when (state) {
                    SessionState.LOGGED_IN -> {
                        activity.logger.info("SMS:: handleSessionState:: Unregister")

                        //Unregister SMS inbound
                        try {
                            // unregisterReceiver throws IllegalArgumentException for a receiver
                            // that is not registered, for example when LOGGED_IN arrives twice;
                            // the catch keeps that from crashing.
                            activity.unregisterReceiver(retriever)
                        } catch (illegalArgumentException: IllegalArgumentException) {
                        }

                        // The FCM token fetch is posted to the main looper 250 ms later rather
                        // than run inline.
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(
                                { -> activity.fetchAndStoreFcmToken() },
                                250
                        )

                        // The logo shows only when the HEALTH_CONNECT flag is on and the SDK
                        // status for that package is anything other than SDK_UNAVAILABLE. For
                        // example, SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED still shows it.
                        if (FeatureFlag.HEALTH_CONNECT.isEnabled(activity)) {
                            // Show logo unless Health Connect is unavailable
                            val manager = activity.healthConnectLazy.value as HealthConnectManager
                            if (HealthConnectClient.getSdkStatus(manager.context, "com.google.android.apps.healthdata")
                                    != HealthConnectClient.SDK_UNAVAILABLE) {
                                activity.rhsLogoView?.visibility = View.VISIBLE
                            } else {
                                activity.rhsLogoView?.visibility = View.INVISIBLE
                            }
                        } else {
                            activity.rhsLogoView?.visibility = View.INVISIBLE
                        }
                    }

                    else -> {
                        // Every state other than LOGGED_IN starts SMS user consent with a null
                        // sender, which accepts any sender, then registers the receiver for
                        // SMS_RETRIEVED_ACTION.
                        activity.logger.info("SMS:: handleSessionState:: Register")

                        //Register SMS inbound
                        SmsRetriever.getClient(activity).startSmsUserConsent(null)
                        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                        // RECEIVER_EXPORTED lets broadcasts from outside the app, such as those
                        // sent by Play services, reach the receiver.
                        ContextCompat.registerReceiver(
                                activity.baseContext,
                                retriever,
                                filter,
                                ContextCompat.RECEIVER_EXPORTED
                        )

                        //Navigate to user back to login screen if logged out
                        if (activity.delegate.currentNavDestination?.fragment is WebViewFragment) {
                            // If the destination is a WebViewFragment, a resetRoot visit to "/" is
                            // started; any other destination is only refreshed.
                            activity.mainController.navigation.startVisit(
                                    Visit("/", "resetRoot")
                            )
                        } else {
                            activity.delegate.refresh(false)
                        }
                        activity.rhsLogoView?.visibility = View.INVISIBLE
                    }
                }
            } }
    // Kinds 8 and 9 are the click listeners set on the unpinned and pinned menu adapters below;
    // both forward the clicked MenuItem.
    8 -> { val item = p1 as MenuItem; activity.handleMenuItem(item) }
    9 -> { val item = p1 as MenuItem; activity.handleMenuItem(item) }
    // kind 10: p1 is a plain Boolean, not an Event, so every emission applies. true shows the
    // drawer and hides the offline view, false does the reverse, so exactly one of them is visible
    // after each call.
    10 -> { val loggedIn = p1 as Boolean; val offlineView = activity.binding.offlineView; val drawer = activity.binding.drawerLayout; if (loggedIn) {
                offlineView.visibility = View.GONE
                drawer.visibility = View.VISIBLE
            } else {
                offlineView.visibility = View.VISIBLE
                drawer.visibility = View.GONE
            } }
    // kind 11: refreshes the current destination with refresh(false).
    11 -> { val event = p1 as Event<Unit>?; event?.getContentIfNotHandled()?.let { activity.delegate.refresh(false) } }
    // kind 12: the back icon is shown if either the activity or the event says back is possible;
    // the hamburger appears only when both are false.
    12 -> { val event = p1 as Event<Boolean>?; event?.getContentIfNotHandled()?.let { canGoBack ->
                if (activity.canNavigateBack() || canGoBack) {
                    activity.setNavigationIconFromResource(R.drawable.ic_back)
                } else {
                    activity.setNavigationIconFromResource(R.drawable.ic_hamburger)
                }
            } }
    // kind 13: fetches and activates remote config. The Activity overload of addOnCompleteListener
    // ties the ActivityResultHandler kind 2 listener to the activity's lifecycle.
    13 -> { val event = p1 as Event<Unit>?; event?.getContentIfNotHandled()?.let { activity.mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, ActivityResultHandler(activity, 2)) } }
    else -> { val event = p1 as Event<Menu>?; event?.getContentIfNotHandled()?.let { sections ->
                val layout = activity.binding.drawerLayout
                // Default branch: each new Menu gets a fresh LinearLayoutManager and MenuAdapter
                // for both lists, with unpinned sections in menuList and pinned sections in
                // pinnedMenuList.
                val menu = activity.binding.pinnedMenuList
                val list = activity.binding.menuList
                val unpinnedSections = sections.unpinnedSections

                list.layoutManager = LinearLayoutManager(activity.applicationContext)
                list.adapter = MenuAdapter(unpinnedSections).also {
                    it.clickListener = MainActivityCallback(activity, 8)
                }

                val pinnedSections = sections.pinnedSections
                menu.layoutManager = LinearLayoutManager(activity.applicationContext)
                menu.adapter = MenuAdapter(pinnedSections).also {
                    it.clickListener = MainActivityCallback(activity, 9)
                }

                // The drawer locks closed only when both section lists are empty; one non-empty
                // list unlocks it.
                if (sections.unpinnedSections.isEmpty() && sections.pinnedSections.isEmpty()) {
                    layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                } else {
                    layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                }

                // Same icon rule as kind 12, but based on canNavigateBack alone.
                if (activity.canNavigateBack()) {
                    activity.setNavigationIconFromResource(R.drawable.ic_back)
                } else {
                    activity.setNavigationIconFromResource(R.drawable.ic_hamburger)
                }
            } }
        }
    }
}
