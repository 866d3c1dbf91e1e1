package com.obvono.libraries.matomo

import org.matomo.sdk.Tracker
import org.matomo.sdk.extra.TrackHelper

/**
 * Sends Matomo events through [tracker]. A [value] other than 0 goes with the event as its value.
 */
class EventTracker(private val tracker: Tracker) {

    fun trackEvent(value: Int, category: String, action: String) {
        val event = TrackHelper.track().event(category, action)
        if (value != 0) event.value(value.toFloat())
        event.with(tracker)
    }
}
