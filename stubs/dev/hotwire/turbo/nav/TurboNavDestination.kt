// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.nav

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import dev.hotwire.turbo.session.TurboSession
import dev.hotwire.turbo.session.TurboSessionNavHostFragment
import dev.hotwire.turbo.visit.TurboVisitOptions

/** A screen of a session nav host (TurboFragment implements it). */
interface TurboNavDestination {
    /** The screen's fragment. */
    val fragment: Fragment

    /** The location the screen shows (its argument "location"). */
    val location: String

    /** The nav host the screen belongs to. */
    val sessionNavHostFragment: TurboSessionNavHostFragment

    /** The session of that nav host. */
    val session: TurboSession

    /**
     * Asked before any navigation away from this screen to [newLocation]: false keeps the navigation from happening
     * (the screen handles the location itself, e.g. opens it elsewhere).
     */
    fun shouldNavigateTo(newLocation: String): Boolean = true

    /** Navigates from this screen to [location] as the path configuration and [options] say. */
    fun navigate(location: String, options: TurboVisitOptions = TurboVisitOptions(), bundle: Bundle? = null)

    /** Pops this screen (nothing happens when it is the only one). */
    fun navigateBack()

    /** Goes up one screen (nothing happens when it is the only one). */
    fun navigateUp()

    /** Pops every screen above the first one, then runs [onCleared]. */
    fun clearBackStack(onCleared: () -> Unit = {})

    /** Loads the screen's content again. */
    fun refresh(displayProgress: Boolean = true)

    /** The screen's toolbar, if its layout has one (id `toolbar`). */
    fun toolbarForNavigation(): Toolbar?
}
