package com.obvono.libraries.matomo

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.W
import com.fasterxml.jackson.databind.introspect.I
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.matomo.enums.LifecycleState
import com.obvono.libraries.matomo.services.StorageSizeFormatter
import com.obvono.libraries.network.NetworkMonitor
import org.matomo.sdk.b

/**
 * Lifecycle observer that tracks app-wide foreground/background transitions in Matomo.
 */
class MatomoLifecycleObserver(
        val tracker: b,
        private val byteFormatter: StorageSizeFormatter,
        private val devSettingsStorage: BaseUrlProvider,
        networkService: NetworkMonitor,
        private val logger: LevelLogger
) : DefaultLifecycleObserver {

    /**
     * Starts as FOREGROUND, so the first onStart sends no event; only real transitions are
     * tracked.
     */
    private var lifecycleState = LifecycleState.FOREGROUND
    var sessionStart: Long? = null
    private var currentScreen = ""

    private val eventTracker = I(tracker, 4)

/**
 * Subscriptions are made in the constructor, so orientation and network events are tracked as soon
 * as the observer exists.
 */
init {
    W.j_2.run {
        f.a(this@MatomoLifecycleObserver)
        byteFormatter.dataStore.orientation.e(this) { event ->
            val orientation = event.currentValue.toString()
            eventTracker.y(0, "Orientation", orientation)
            logger.verbose("MATOMO: ORIENTATION ".plus(orientation))
        }
        networkService.connectedState.e(this) { event ->
            val network = event.presentationValue
            eventTracker.y(0, "Network", network)
            logger.verbose("MATOMO: NETWORK CHANGE ".plus(network))
        }
    }
}

/**
 * onStart can repeat without a stop in between; the state check keeps it to one foreground event
 * per transition.
 */
override fun onStart(owner: LifecycleOwner) {
    // App returned to foreground
    if (lifecycleState != LifecycleState.FOREGROUND) {
        lifecycleState = LifecycleState.FOREGROUND
        logger.info("MATOMO: APP LIFECYCLE FOREGROUND")
        // currentScreen is the empty string until it is assigned, so the event can end in "on ".
        eventTracker.y(0, "App", "userDidGoToForeground on $currentScreen")
    }
}

/**
 * Same guard as onStart: one background event per transition.
 */
override fun onStop(owner: LifecycleOwner) {
    // App moved to background
    if (lifecycleState != LifecycleState.BACKGROUND) {
        lifecycleState = LifecycleState.BACKGROUND
        logger.info("MATOMO: APP LIFECYCLE BACKGROUND")
        eventTracker.y(0, "App", "userDidGoToBackground on $currentScreen")
    }
}

}
