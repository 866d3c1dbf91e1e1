// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.delegates

import android.view.View
import dev.hotwire.turbo.nav.TurboNavDestination

/**
 * The part of a screen that every TurboFragment has: its toolbar's up button and the error view's refresh button.
 */
class TurboFragmentDelegate(val navDestination: TurboNavDestination) {

    /** Wires the toolbar (if any): its navigation button goes up. */
    fun onViewCreated() {
        navDestination.toolbarForNavigation()?.setNavigationOnClickListener { navDestination.navigateUp() }
    }

    /** A click listener that loads the screen again (the error view's refresh button). */
    fun refreshClickListener(): View.OnClickListener = View.OnClickListener { a(this, it) }

    companion object {
        /** Click on the error view's refresh button: the screen loads its location again, with progress. */
        @JvmStatic
        fun a(delegate: TurboFragmentDelegate, view: View) {
            delegate.navDestination.refresh(displayProgress = true)
        }
    }
}
