// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.delegates

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavBackStackEntry
import dev.hotwire.turbo.nav.TurboNavDestination
import dev.hotwire.turbo.session.TurboSessionEvent
import dev.hotwire.turbo.session.TurboSessionNavHostFragment
import dev.hotwire.turbo.visit.TurboVisitOptions

/**
 * The activity's access to its session nav host (the TurboSessionNavHostFragment with id [currentNavHostFragmentId]):
 * navigation, the current screen, refresh and the path configuration's named pattern lists. Calls made before the
 * nav host exists are logged and dropped.
 */
class TurboActivityDelegate(
    val activity: AppCompatActivity,
    var currentNavHostFragmentId: Int
) {
    /** The current nav host, null while the activity has none with [currentNavHostFragmentId]. */
    val currentNavHostFragment: TurboSessionNavHostFragment?
        get() = activity.supportFragmentManager.findFragmentById(currentNavHostFragmentId) as? TurboSessionNavHostFragment

    /** The screen on top of the current nav host. */
    val currentNavDestination: TurboNavDestination?
        get() = currentNavHostFragment?.currentNavDestination

    /**
     * The current nav host's back stack as its NavController keeps it: the NavGraph entry, then the
     * screens (the first screen is entry 1). Empty before the nav host has its graph.
     */
    val backQueue: List<NavBackStackEntry>
        get() = currentNavHostFragment?.takeIf { it.backQueue.isNotEmpty() }?.navController?.currentBackStack?.value ?: emptyList()

    /** Navigates to [location]: ADVANCE pushes, REPLACE replaces the top screen, RESET makes it the only screen. */
    fun navigate(location: String, options: TurboVisitOptions = TurboVisitOptions(), bundle: Bundle? = null) {
        navHost("navigate")?.navigator?.navigate(location, options, bundle)
    }

    /** Pops the top screen; nothing happens when only the first one is left. */
    fun navigateBack() {
        navHost("navigateBack")?.navigator?.navigateBack()
    }

    /** Goes up one screen; nothing happens when only the first one is left. */
    fun navigateUp() {
        navHost("navigateUp")?.navigator?.navigateUp()
    }

    /** Pops every screen above the first one, then runs [onCleared]. */
    fun clearBackStack(onCleared: () -> Unit = {}) {
        navHost("clearBackStack")?.clearBackStack(onCleared)
    }

    /** Loads the current screen again (with the progress view if [displayProgress]), as soon as it is started. */
    fun refresh(displayProgress: Boolean = true) {
        val navHost = navHost("refresh") ?: return
        val viewModel = navHost.sessionViewModel
        viewModel.post(viewModel.refreshRequests, TurboSessionEvent(navHost.currentLocation, displayProgress = displayProgress))
    }

    /** Starts the current nav host over: the session is reset and its start location is the only screen. */
    fun resetNavHostFragments() {
        navHost("resetNavHostFragments")?.reset()
    }

    /** Replaces the path configuration's named pattern list [key] (rules that name it in "pattern_lists" use it). */
    fun updatePatterns(key: String, patterns: List<String>) {
        navHost("updatePatterns")?.pathConfiguration?.updatePatterns(key, patterns)
    }

    private fun navHost(call: String): TurboSessionNavHostFragment? = currentNavHostFragment.also {
        if (it == null) Log.w(TAG, "$call: no TurboSessionNavHostFragment with id $currentNavHostFragmentId yet")
    }

    private companion object {
        const val TAG = "TurboActivityDelegate"
    }
}
