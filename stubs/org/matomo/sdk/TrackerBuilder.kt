// Stand-in for the analytics SDK's tracker builder (package org.matomo.sdk), written from the app's callers
// (ServiceDefinitions.kt: TrackerBuilder(url, siteId, "Default Tracker").setApplicationBaseUrl(base).build(matomo)).
// It is not the vendor's code.
package org.matomo.sdk

/** The tracker name is accepted as the callers pass it; trackers are told apart by their object, not their name. */
class TrackerBuilder(private val apiUrl: String, private val siteId: Int, @Suppress("UNUSED_PARAMETER") trackerName: String) {
    private var applicationBaseUrl: String? = null

    /** The base URL every event is reported under (sent as the event's `url`); null sends none. */
    fun setApplicationBaseUrl(url: String?): TrackerBuilder = apply { applicationBaseUrl = url }

    fun build(matomo: Matomo): Tracker = Tracker(apiUrl, siteId, applicationBaseUrl, matomo)
}
