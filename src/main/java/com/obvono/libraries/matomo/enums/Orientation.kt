package com.obvono.libraries.matomo.enums

/**
 * Device orientation as OrientationListener reports it; MatomoEventHandler relies on this order.
 */
enum class Orientation {
    UNKNOWN,
    PORTRAIT,
    LANDSCAPE
}
