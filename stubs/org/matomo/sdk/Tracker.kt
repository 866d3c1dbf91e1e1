// Stand-in for the analytics SDK's Tracker (org.matomo.sdk.Tracker), written from the app's
// callers (TrackHelper...with(tracker), trackEvent(0, category, action), AEScreenOnOffService:
// dispatch() then clearAllData()). It is not the vendor's code.
//
// What it does: track() queues an event (category, action, custom dimensions). dispatch() takes the events queued
// at that moment off the queue and sends them, on the shared background thread, one HTTP POST each to the
// tracker's apiUrl (JDK HttpURLConnection, form body: idsite, rec=1, e_c, e_a, url = the application base URL,
// dimension<N>); an event whose request fails (no answer or a non-2xx status) goes back to the front of the queue
// with the ones after it. Because dispatch() takes its batch at once, a clearAllData() right after it drops only
// what is tracked later, not the batch being sent. clearAllData() empties the queue.
//
// For tests: getQueuedEvents() lists what is queued; dispatch() returns a Future of the number of events sent.
package org.matomo.sdk

import org.matomo.sdk.extra.TrackHelper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Callable
import java.util.concurrent.Future

class Tracker internal constructor(
    private val apiUrl: String,
    private val siteId: Int,
    private val applicationBaseUrl: String?,
    private val matomo: Matomo,
) {
    /** One tracked event: its category, action and custom dimensions (id to value). */
    data class Event(val category: String, val action: String, val dimensions: Map<Int, String>)

    private val queue = ArrayList<Event>()

    fun track(event: Event) {
        synchronized(queue) { queue.add(event) }
    }

    /** Queues the event [category]/[action]; every caller passes 0 as [value], an event without a value. */
    fun trackEvent(@Suppress("UNUSED_PARAMETER") value: Int, category: String, action: String) {
        TrackHelper.track().event(category, action).with(this)
    }

    /** A copy of the queued events, oldest first. */
    fun getQueuedEvents(): List<Event> = synchronized(queue) { queue.toList() }

    fun clearAllData() {
        synchronized(queue) { queue.clear() }
    }

    fun dispatch(): Future<Int> {
        val batch = synchronized(queue) { queue.toList().also { queue.clear() } }
        return matomo.dispatcher.submit(Callable {
            batch.forEachIndexed { index, event ->
                if (!send(event)) {
                    synchronized(queue) { queue.addAll(0, batch.subList(index, batch.size)) }
                    return@Callable index
                }
            }
            batch.size
        })
    }

    private fun send(event: Event): Boolean {
        val params = linkedMapOf("idsite" to siteId.toString(), "rec" to "1", "e_c" to event.category, "e_a" to event.action)
        applicationBaseUrl?.let { params["url"] = it }
        event.dimensions.forEach { (id, value) -> params["dimension$id"] = value }
        val body = params.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        return try {
            val connection = URL(apiUrl).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                connection.responseCode in 200..299
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            false
        }
    }
}
