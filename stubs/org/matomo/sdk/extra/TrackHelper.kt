// Stand-in for the analytics SDK's TrackHelper (package org.matomo.sdk.extra), written from the app's callers
// (NuaApplication: TrackHelper.track().dimension(1, ...)...event("App", "AppLaunch").with(tracker)). It is not the
// vendor's code. It collects dimensions, then builds one event and queues it in the given Tracker.
package org.matomo.sdk.extra

import org.matomo.sdk.Tracker

class TrackHelper private constructor() {
    private val dimensions = LinkedHashMap<Int, String>()

    /** Sets custom dimension [id] for the event built next; a null value leaves it unset. */
    fun dimension(id: Int, value: String?): TrackHelper = apply {
        if (value == null) dimensions.remove(id) else dimensions[id] = value
    }

    fun event(category: String, action: String): EventBuilder = EventBuilder(category, action, LinkedHashMap(dimensions))

    class EventBuilder internal constructor(
        private val category: String,
        private val action: String,
        private val dimensions: Map<Int, String>,
    ) {
        /** Queues the event in [tracker]. */
        fun with(tracker: Tracker) = tracker.track(Tracker.Event(category, action, dimensions))
    }

    companion object {
        @JvmStatic
        fun track(): TrackHelper = TrackHelper()
    }
}
