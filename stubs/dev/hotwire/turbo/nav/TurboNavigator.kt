// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.nav

import android.os.Bundle
import android.util.Log
import androidx.navigation.NavOptions
import dev.hotwire.turbo.session.TurboSessionEvent
import dev.hotwire.turbo.session.TurboSessionNavHostFragment
import dev.hotwire.turbo.visit.TurboVisitAction
import dev.hotwire.turbo.visit.TurboVisitOptions
import java.net.URI

/**
 * Navigation of one session nav host on its NavController. A navigation is worked out into a TurboNavRule at once
 * and performed (by the synthetic classes RuleAction and StackAction) as soon as the nav host can change its back
 * stack; until then (no graph yet, or state already saved) it waits in order.
 */
class TurboNavigator internal constructor(val navHostFragment: TurboSessionNavHostFragment) {
    private val pending = ArrayDeque<Function0<Any?>>()

    /** Navigates to [location] (relative locations are resolved against the nav host's start location). */
    fun navigate(location: String, options: TurboVisitOptions = TurboVisitOptions(), bundle: Bundle? = null) {
        val rule = rule(resolve(location), options, bundle)
        Log.d(TAG, "navigate: $rule")
        whenReady(RuleAction(this, rule, rule.presentation.index))
    }

    /** Pops the top screen; nothing happens when only the first one is left. */
    fun navigateBack() = whenReady(StackAction(this, 0))

    /** Goes up one screen; nothing happens when only the first one is left. */
    fun navigateUp() = whenReady(StackAction(this, 1))

    /** Pops every screen above the first one, then runs [onCleared]. */
    fun clearBackStack(onCleared: Function0<*>? = null) {
        whenReady(StackAction(this, 2))
        onCleared?.let { whenReady(it) }
    }

    /** Makes [location] the only screen, whatever the current screen and the path configuration's presentation say. */
    internal fun reset(location: String) {
        val resolved = resolve(location)
        val properties = navHostFragment.pathConfiguration.properties(resolved)
        val rule = TurboNavRule(
            location = resolved,
            options = TurboVisitOptions(TurboVisitAction.RESET),
            bundle = null,
            currentLocation = navHostFragment.currentLocation,
            properties = properties,
            destinationId = navHostFragment.destinationIdFor(properties.uri),
            presentation = TurboNavPresentation.RESET
        )
        whenReady(RuleAction(this, rule, rule.presentation.index))
    }

    /** The rule for a navigation to [location] from the current screen. */
    fun rule(location: String, options: TurboVisitOptions = TurboVisitOptions(), bundle: Bundle? = null): TurboNavRule {
        val properties = navHostFragment.pathConfiguration.properties(location)
        val currentLocation = navHostFragment.currentLocation
        val current = navHostFragment.currentNavDestination
        val presentation = if (current != null && !current.shouldNavigateTo(location)) {
            TurboNavPresentation.NONE
        } else {
            TurboNavRule.presentationFor(options.action, properties, location, currentLocation)
        }
        return TurboNavRule(
            location = location,
            options = options,
            bundle = bundle,
            currentLocation = currentLocation,
            properties = properties,
            destinationId = navHostFragment.destinationIdFor(properties.uri),
            presentation = presentation
        )
    }

    internal fun resolve(location: String): String = try {
        val uri = URI(location)
        if (uri.isAbsolute) location else URI(navHostFragment.startLocation).resolve(uri).toString()
    } catch (e: Exception) {
        location
    }

    @Suppress("UNCHECKED_CAST")
    private fun whenReady(action: Function0<*>) {
        pending.addLast(action as Function0<Any?>)
        flush()
    }

    /** Performs the waiting navigations if the nav host can change its back stack now. */
    internal fun flush() {
        while (pending.isNotEmpty() && navHostFragment.canNavigate) {
            pending.removeFirst().invoke()
        }
    }

    private fun push(rule: TurboNavRule, navOptions: NavOptions?) {
        val id = rule.destinationId ?: run {
            Log.w(TAG, "no destination for ${rule.location} (uri ${rule.properties.uri})")
            return
        }
        navHostFragment.navController.navigate(id, rule.arguments, navOptions)
    }

    private fun popTop(): Boolean {
        if (navHostFragment.backQueue.size <= 1) return false
        return navHostFragment.navController.popBackStack()
    }

    companion object {
        private const val TAG = "TurboNavigator"

        /** PUSH: the new screen goes on top. */
        @JvmStatic
        fun presentPush(navigator: TurboNavigator, rule: TurboNavRule): Any {
            navigator.push(rule, null)
            return Unit
        }

        /** REPLACE: the top screen is popped and the new one pushed. */
        @JvmStatic
        fun presentReplace(navigator: TurboNavigator, rule: TurboNavRule): Any {
            val top = navigator.navHostFragment.backQueue.lastOrNull()
            val options = top?.let { NavOptions.Builder().setPopUpTo(it.destination.id, true).build() }
            navigator.push(rule, options)
            return Unit
        }

        /** RESET: every screen is popped; the new one is the only one. */
        @JvmStatic
        fun presentReset(navigator: TurboNavigator, rule: TurboNavRule): Any {
            val graphId = navigator.navHostFragment.navController.graph.id
            navigator.push(rule, NavOptions.Builder().setPopUpTo(graphId, true).build())
            return Unit
        }

        /** POP: the top screen is popped. */
        @JvmStatic
        fun presentPop(navigator: TurboNavigator, rule: TurboNavRule): Any {
            navigator.popTop()
            return Unit
        }

        /** CLEAR_ALL: every screen above the first one is popped. */
        @JvmStatic
        fun presentClearAll(navigator: TurboNavigator, rule: TurboNavRule): Any = popToFirst(navigator)

        /** REFRESH: the top screen is popped and the one below refreshes. */
        @JvmStatic
        fun presentRefresh(navigator: TurboNavigator, rule: TurboNavRule): Any {
            navigator.popTop()
            val viewModel = navigator.navHostFragment.sessionViewModel
            viewModel.post(viewModel.refreshRequests, TurboSessionEvent(navigator.navHostFragment.currentLocation))
            return Unit
        }

        /** NONE: no navigation (the current screen declined it, or the path configuration says so). */
        @JvmStatic
        fun presentNone(navigator: TurboNavigator, rule: TurboNavRule): Any {
            Log.d(TAG, "not navigating: $rule")
            return Unit
        }

        /** Back: the top screen is popped unless it is the only one. */
        @JvmStatic
        fun popBack(navigator: TurboNavigator): Any {
            navigator.popTop()
            return Unit
        }

        /** Up: like back, through NavController.navigateUp. */
        @JvmStatic
        fun goUp(navigator: TurboNavigator): Any {
            if (navigator.navHostFragment.backQueue.size > 1) navigator.navHostFragment.navController.navigateUp()
            return Unit
        }

        /** Clear: every screen above the first one is popped. */
        @JvmStatic
        fun popToFirst(navigator: TurboNavigator): Any {
            var size = navigator.navHostFragment.backQueue.size
            while (size > 1 && navigator.navHostFragment.navController.popBackStack()) {
                size = navigator.navHostFragment.backQueue.size
            }
            return Unit
        }
    }
}
