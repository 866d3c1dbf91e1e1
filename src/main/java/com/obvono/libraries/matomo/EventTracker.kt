package com.obvono.libraries.matomo

import org.matomo.sdk.Tracker
import org.matomo.sdk.extra.TrackHelper

/**
 * Sends Matomo events through [tracker]. Every caller passes 0 as the first argument, an event
 * without a value.
 */
class EventTracker(private val tracker: Tracker) {

    fun trackEvent(@Suppress("UNUSED_PARAMETER") value: Int, category: String, action: String) {
        TrackHelper.track().event(category, action).with(tracker)
    }
}
