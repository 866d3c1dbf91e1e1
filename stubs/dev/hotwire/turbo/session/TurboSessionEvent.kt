// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.session

import dev.hotwire.turbo.visit.TurboVisitOptions

/**
 * A one-time request that a TurboSessionViewModel hands to the current destination: a proposed visit of [location]
 * with [options], or a refresh ([displayProgress]). The first destination that takes it with [consume] handles it.
 */
class TurboSessionEvent(
    val location: String?,
    val options: TurboVisitOptions? = null,
    val displayProgress: Boolean = true
) {
    var handled: Boolean = false
        private set

    /** True the first time only. */
    fun consume(): Boolean {
        if (handled) return false
        handled = true
        return true
    }

    override fun toString(): String = "TurboSessionEvent($location, $options, displayProgress=$displayProgress, handled=$handled)"
}
