package com.obvono.libraries.common.turbo.navigation

import dev.hotwire.turbo.nav.TurboNavDestination

/**
 * The app's Turbo destinations. Its shouldNavigateTo is the default the fragments pick explicitly
 * over the one they inherit: every location may be navigated to.
 */
interface TurboNavigationHandler : TurboNavDestination {
    override fun shouldNavigateTo(newLocation: String): Boolean = true
}
