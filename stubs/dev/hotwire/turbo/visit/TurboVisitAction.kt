// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.visit

/** How a visit changes the back stack: push, replace the top, or start over with the location as the only screen. */
enum class TurboVisitAction(val value: String) {
    ADVANCE("advance"),
    REPLACE("replace"),
    RESET("reset");

    companion object {
        /** The action named [value] (case-insensitive), ADVANCE for null or an unknown name. */
        fun fromValue(value: String?): TurboVisitAction =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) } ?: ADVANCE
    }
}
