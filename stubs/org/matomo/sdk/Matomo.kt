// Stand-in for the analytics SDK's entry point (package org.matomo.sdk), written from the app's callers
// (ServiceDefinitions.kt: TrackerBuilder(...).build(Matomo.getInstance(context))). It is not the vendor's code.
// The one instance per process owns the background thread on which every Tracker sends its events.
package org.matomo.sdk

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Matomo private constructor() {

    /** One thread, so the events of a tracker go out in the order they were tracked. */
    internal val dispatcher: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "analytics-dispatch").apply { isDaemon = true }
    }

    companion object {
        @Volatile private var instance: Matomo? = null

        /** The context is accepted as the callers pass it; the stand-in keeps nothing from it. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): Matomo =
            instance ?: synchronized(this) { instance ?: Matomo().also { instance = it } }
    }
}
