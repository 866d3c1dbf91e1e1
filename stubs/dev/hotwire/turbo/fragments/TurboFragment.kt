// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import dev.hotwire.turbo.R
import dev.hotwire.turbo.delegates.TurboFragmentDelegate
import dev.hotwire.turbo.nav.TurboNavDestination
import dev.hotwire.turbo.nav.TurboNavRule
import dev.hotwire.turbo.session.TurboSession
import dev.hotwire.turbo.session.TurboSessionEvent
import dev.hotwire.turbo.session.TurboSessionNavHostFragment
import dev.hotwire.turbo.visit.TurboVisitOptions

/**
 * A screen of a session nav host. It shows [location] (its argument "location"), navigates through its nav host's
 * TurboNavigator, and, while its view is started, takes the session's proposed visits (it navigates to them) and
 * refresh requests (it calls [refresh]).
 */
abstract class TurboFragment : Fragment(), TurboNavDestination {
    internal val turboFragmentDelegate = TurboFragmentDelegate(this)

    override val fragment: Fragment get() = this

    override val location: String
        get() = arguments?.getString(TurboNavRule.ARG_LOCATION) ?: ""

    override val sessionNavHostFragment: TurboSessionNavHostFragment
        get() {
            var parent = parentFragment
            while (parent != null) {
                if (parent is TurboSessionNavHostFragment) return parent
                parent = parent.parentFragment
            }
            throw IllegalStateException("${javaClass.name} is not inside a TurboSessionNavHostFragment")
        }

    override val session: TurboSession get() = sessionNavHostFragment.session

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = sessionNavHostFragment.sessionViewModel
        viewModel.visitProposals.observe(viewLifecycleOwner, Observer { FragmentHandler(this, 0).invoke(it) })
        viewModel.refreshRequests.observe(viewLifecycleOwner, Observer { FragmentHandler(this, 2).invoke(it) })
        turboFragmentDelegate.onViewCreated()
    }

    override fun navigate(location: String, options: TurboVisitOptions, bundle: Bundle?) {
        sessionNavHostFragment.navigator.navigate(location, options, bundle)
    }

    override fun navigateBack() {
        sessionNavHostFragment.navigator.navigateBack()
    }

    override fun navigateUp() {
        sessionNavHostFragment.navigator.navigateUp()
    }

    override fun clearBackStack(onCleared: () -> Unit) {
        sessionNavHostFragment.clearBackStack(onCleared)
    }

    /** Loads the screen again; a plain TurboFragment has nothing to load. */
    override fun refresh(displayProgress: Boolean) {}

    override fun toolbarForNavigation(): Toolbar? = view?.findViewById(R.id.toolbar)

    /** Whether the page title goes to [toolbarForNavigation]. */
    open fun shouldObserveTitleChanges(): Boolean = true

    companion object {
        /** A visit the page proposed: the screen navigates to it (once). */
        @JvmStatic
        fun onVisitProposed(fragment: TurboFragment, event: TurboSessionEvent): Any {
            val location = event.location
            if (location != null && event.consume()) {
                fragment.navigate(location, event.options ?: TurboVisitOptions())
            }
            return Unit
        }

        /** The page's title: shown in the toolbar unless the screen does not observe title changes. */
        @JvmStatic
        fun onTitleReceived(fragment: TurboFragment, title: String): Any {
            if (fragment.shouldObserveTitleChanges()) fragment.toolbarForNavigation()?.title = title
            return Unit
        }

        /** A refresh request: the screen loads again (once). */
        @JvmStatic
        fun onRefreshRequested(fragment: TurboFragment, event: TurboSessionEvent): Any {
            if (event.consume()) fragment.refresh(event.displayProgress)
            return Unit
        }
    }
}
