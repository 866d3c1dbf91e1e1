// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.nav

import android.os.Bundle
import dev.hotwire.turbo.config.TurboPathConfigurationProperties
import dev.hotwire.turbo.visit.TurboVisitAction
import dev.hotwire.turbo.visit.TurboVisitOptions

/** How a navigation changes the back stack. [index] is the action of the synthetic class RuleAction that performs it. */
enum class TurboNavPresentation(val index: Int) {
    /** Push the new screen. */
    PUSH(0),
    /** Replace the top screen with the new one. */
    REPLACE(1),
    /** Pop every screen; the new one is the only one left. */
    RESET(2),
    /** Pop the top screen. */
    POP(3),
    /** Pop every screen above the first one. */
    CLEAR_ALL(4),
    /** Pop the top screen and refresh the one below. */
    REFRESH(5),
    /** No navigation. */
    NONE(6);

    companion object {
        /** The presentation a path-configuration `presentation` value names; null for `default` or no value. */
        fun fromProperty(value: String?): TurboNavPresentation? = when (value?.lowercase()) {
            "push" -> PUSH
            "replace" -> REPLACE
            "replace_root", "reset" -> RESET
            "pop" -> POP
            "clear_all" -> CLEAR_ALL
            "refresh" -> REFRESH
            "none" -> NONE
            else -> null
        }
    }
}

/**
 * One navigation worked out by TurboNavigator: where to ([location], [destinationId]), from where
 * ([currentLocation]), and how ([presentation]), from the path-configuration [properties] and the visit [options].
 */
class TurboNavRule internal constructor(
    val location: String,
    val options: TurboVisitOptions,
    val bundle: Bundle?,
    val currentLocation: String?,
    val properties: TurboPathConfigurationProperties,
    val destinationId: Int?,
    val presentation: TurboNavPresentation
) {
    /** The new screen's arguments: [bundle] plus "location" and the visit options ("visit_options", JSON). */
    val arguments: Bundle
        get() = Bundle(bundle ?: Bundle()).apply {
            putString(ARG_LOCATION, location)
            putString(ARG_VISIT_OPTIONS, options.toJsonObject().toString())
        }

    override fun toString(): String = "TurboNavRule($currentLocation -> $location, $presentation, destination=$destinationId)"

    companion object {
        const val ARG_LOCATION = "location"
        const val ARG_VISIT_OPTIONS = "visit_options"

        /** The presentation for a visit with [action] from [currentLocation] to [location], unless the path configuration names one. */
        internal fun presentationFor(
            action: TurboVisitAction,
            properties: TurboPathConfigurationProperties,
            location: String,
            currentLocation: String?
        ): TurboNavPresentation = TurboNavPresentation.fromProperty(properties.presentation) ?: when (action) {
            TurboVisitAction.ADVANCE ->
                if (currentLocation != null && sameLocation(location, currentLocation)) TurboNavPresentation.REPLACE
                else TurboNavPresentation.PUSH
            TurboVisitAction.REPLACE -> TurboNavPresentation.REPLACE
            TurboVisitAction.RESET -> TurboNavPresentation.RESET
        }

        private fun sameLocation(a: String, b: String): Boolean =
            a.substringBefore('#').trimEnd('/') == b.substringBefore('#').trimEnd('/')
    }
}
