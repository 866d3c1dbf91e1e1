/*
 * Reports app-wide state to Matomo. Construction registers the observer on the process lifecycle
 * and subscribes to orientation and connectivity LiveData, tracking events through eventTracker
 * and writing verbose logs. onStart and onStop share lifecycleState, so an event goes out only on
 * a real change, and it names currentScreen, a public field this class only reads. endSession
 * flushes the tracker.
 */
package com.obvono.libraries.matomo

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.fasterxml.jackson.databind.introspect.I
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.matomo.enums.LifecycleState
import com.obvono.libraries.matomo.services.StorageSizeFormatter
import com.obvono.libraries.network.NetworkMonitor
import org.matomo.sdk.Tracker

/**
 * Lifecycle observer that tracks app-wide foreground/background transitions in Matomo.
 */
class MatomoLifecycleObserver(
        val tracker: Tracker,
        val byteFormatter: StorageSizeFormatter,
        val devSettings: BaseUrlProvider,
        networkService: NetworkMonitor,
        @JvmField val logger: LevelLogger
) : DefaultLifecycleObserver {

    /**
     * The initial FOREGROUND suppresses the onStart that follows registration. Only a stop
     * followed by a start reports a return to the foreground.
     */
    private var lifecycleState = LifecycleState.FOREGROUND
    var sessionStart: Long? = null
    @JvmField
    var currentScreen = ""

    @JvmField
    val eventTracker = I(tracker, 4)

init {
    // Inside run, "this" is the ProcessLifecycleOwner, which owns the LiveData observers; the
    // observer itself is therefore referenced as this@MatomoLifecycleObserver.
    ProcessLifecycleOwner.get().run {
        lifecycle.addObserver(this@MatomoLifecycleObserver)
        // The label sent is the orientation value's toString text.
        byteFormatter.orientationService.orientation.observe(this) { event ->
            val orientation = event.toString()
            eventTracker.trackEvent(0, "Orientation", orientation)
            logger.verbose("MATOMO: ORIENTATION ".plus(orientation))
        }
        // The Boolean state becomes "connected" or "disconnected" before it is tracked.
        networkService.connectedState.observe(this) { event ->
            val network = if (event) "connected" else "disconnected"
            eventTracker.trackEvent(0, "Network", network)
            logger.verbose("MATOMO: NETWORK CHANGE ".plus(network))
        }
        // The "Device" rotation and the "App" network events
        byteFormatter.orientationService.orientation.observe(this) { MatomoEventHandler(this@MatomoLifecycleObserver, 0).invoke(it) }
        networkService.connectedState.observe(this) { MatomoEventHandler(this@MatomoLifecycleObserver, 1).invoke(it) }
    }
}

/**
 * Repeated onStart calls with no onStop in between send a single event.
 */
override fun onStart(owner: LifecycleOwner) {
    // App returned to foreground
    if (lifecycleState != LifecycleState.FOREGROUND) {
        lifecycleState = LifecycleState.FOREGROUND
        logger.info("MATOMO: APP LIFECYCLE FOREGROUND")
        eventTracker.trackEvent(0, "App", "userDidGoToForeground on $currentScreen")
    }
}

override fun onStop(owner: LifecycleOwner) {
    // App moved to background
    if (lifecycleState != LifecycleState.BACKGROUND) {
        lifecycleState = LifecycleState.BACKGROUND
        logger.info("MATOMO: APP LIFECYCLE BACKGROUND")
        // With lifecycleState now BACKGROUND, the next onStart reports the return.
        eventTracker.trackEvent(0, "App", "userDidGoToBackground on $currentScreen")
    }
}

/**
 * Ends the tracked session: the events queued so far are sent.
 */
fun endSession() {
    logger.info("MATOMO: END SESSION")
    tracker.dispatch()
}

}
