// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.session

import android.content.ComponentName
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavType
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import dev.hotwire.turbo.config.TurboPathConfiguration
import dev.hotwire.turbo.nav.TurboNavDestination
import dev.hotwire.turbo.nav.TurboNavGraphDestination
import dev.hotwire.turbo.nav.TurboNavRule
import dev.hotwire.turbo.nav.TurboNavigator
import dev.hotwire.turbo.views.TurboWebView
import kotlin.reflect.KClass

/**
 * A NavHostFragment that runs one Turbo session. Its nav graph is built in code: one destination per registered
 * fragment or activity, named by its @TurboNavGraphDestination uri; the start destination is the one the path
 * configuration gives [startLocation], with the argument "location" = [startLocation].
 */
abstract class TurboSessionNavHostFragment : NavHostFragment() {
    abstract val registeredFragments: List<KClass<out Fragment>>
    abstract val registeredActivities: List<KClass<out AppCompatActivity>>
    abstract val sessionName: String
    abstract val startLocation: String
    abstract val pathConfigurationLocation: TurboPathConfiguration.Location

    /** The session, created in onCreate (before [onSessionCreated]). */
    lateinit var session: TurboSession
        private set

    @Suppress("UNCHECKED_CAST")
    val sessionViewModel: TurboSessionViewModel by viewModels(factoryProducer = SessionFactory(0) as () -> ViewModelProvider.Factory)

    /** The path configuration (kept by [sessionViewModel], so named pattern lists survive a new fragment instance). */
    val pathConfiguration: TurboPathConfiguration
        get() = sessionViewModel.pathConfiguration(requireContext(), pathConfigurationLocation)

    val navigator: TurboNavigator = TurboNavigator(this)

    private val destinationIds = LinkedHashMap<String, Int>()
    private var graphReady = false

    /** Called once the session and its WebView exist; configure the WebView here. */
    open fun onSessionCreated() {}

    /** The screen on top, null before the first one is created. */
    val currentNavDestination: TurboNavDestination?
        get() {
            if (!isAdded) return null
            val fragments = childFragmentManager
            return fragments.primaryNavigationFragment as? TurboNavDestination
                ?: fragments.fragments.lastOrNull { it is TurboNavDestination } as? TurboNavDestination
        }

    /** The back stack of this nav host's controller, without the NavGraph entry. */
    val backQueue: List<NavBackStackEntry>
        get() = if (!graphReady) emptyList() else navController.currentBackStack.value.filter { it.destination !is NavGraph }

    /** The "location" of the top back-stack entry. */
    val currentLocation: String?
        get() = backQueue.lastOrNull()?.arguments?.getString(TurboNavRule.ARG_LOCATION)

    internal val canNavigate: Boolean
        get() = graphReady && isAdded && !isRemoving && !childFragmentManager.isStateSaved

    /** The destination id of the destination named [uri], or of the first registered fragment if none is. */
    fun destinationIdFor(uri: String?): Int? {
        val id = uri?.let { destinationIds[it] }
        if (id == null) Log.w(TAG, "no registered destination for uri '$uri'; using the first one")
        return id ?: destinationIds.values.firstOrNull()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        session = TurboSession(sessionName, requireActivity() as AppCompatActivity, TurboWebView(requireActivity()), sessionViewModel)
        onSessionCreated()
        super.onCreate(savedInstanceState)
        navController.setGraph(buildGraph(), startArguments())
        graphReady = true
        navigator.flush()
    }

    override fun onStart() {
        super.onStart()
        navigator.flush()
    }

    override fun onResume() {
        super.onResume()
        navigator.flush()
    }

    override fun onDestroy() {
        super.onDestroy()
        (session.webView.parent as? ViewGroup)?.removeView(session.webView)
        session.webView.destroy()
    }

    /** Pops every screen above the first, then runs [onCleared]. */
    fun clearBackStack(onCleared: () -> Unit = {}) {
        NavHostAction(this, onCleared, 0).invoke()
    }

    /** Starts over: the session is reset and the start location is the only screen; then [onReset] runs. */
    fun reset(onReset: () -> Unit = {}) {
        NavHostAction(this, onReset, 1).invoke()
    }

    private fun startArguments(): Bundle = Bundle().apply { putString(TurboNavRule.ARG_LOCATION, startLocation) }

    private fun buildGraph(): NavGraph {
        val provider = navController.navigatorProvider
        val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java)).apply { id = GRAPH_ID }
        val fragmentNavigator = provider.getNavigator(FragmentNavigator::class.java)
        val activityNavigator = provider.getNavigator(ActivityNavigator::class.java)
        destinationIds.clear()
        registeredFragments.forEachIndexed { index, type ->
            val destination = fragmentNavigator.createDestination().apply {
                id = FIRST_DESTINATION_ID + index
                setClassName(type.java.name)
            }
            addDestination(graph, destination, type.java)
        }
        registeredActivities.forEachIndexed { index, type ->
            val destination = activityNavigator.createDestination().apply {
                id = FIRST_DESTINATION_ID + registeredFragments.size + index
                setComponentName(ComponentName(requireContext(), type.java))
            }
            addDestination(graph, destination, type.java)
        }
        val startId = destinationIdFor(pathConfiguration.properties(startLocation).uri)
            ?: throw IllegalStateException("$sessionName: no registered destination for the start location $startLocation")
        graph.setStartDestination(startId)
        return graph
    }

    private fun addDestination(graph: NavGraph, destination: NavDestination, type: Class<*>) {
        val uri = type.getAnnotation(TurboNavGraphDestination::class.java)?.uri
            ?: throw IllegalStateException("${type.name} has no @TurboNavGraphDestination annotation")
        destination.label = uri
        destination.addArgument(TurboNavRule.ARG_LOCATION, NavArgument.Builder().setType(NavType.StringType).setIsNullable(true).build())
        destination.addArgument(TurboNavRule.ARG_VISIT_OPTIONS, NavArgument.Builder().setType(NavType.StringType).setIsNullable(true).build())
        graph.addDestination(destination)
        destinationIds[uri] = destination.id
    }

    companion object {
        private const val TAG = "TurboSessionNavHost"
        private const val GRAPH_ID = 0x00747262
        private const val FIRST_DESTINATION_ID = 0x00747300

        /** The factory of the nav host's TurboSessionViewModel. */
        @JvmStatic
        fun sessionViewModelFactory(): Any = viewModelFactory { initializer { TurboSessionViewModel() } }

        /** Clear: pops every screen above the first one, then runs [onCleared] (once the nav host can navigate). */
        @JvmStatic
        fun clearToFirst(navHost: TurboSessionNavHostFragment, onCleared: Function0<*>): Any {
            navHost.navigator.clearBackStack(onCleared)
            return Unit
        }

        /** Reset: resets the session and makes the start location the only screen, then runs [onReset] (once the nav host can navigate). */
        @JvmStatic
        fun resetToStart(navHost: TurboSessionNavHostFragment, onReset: Function0<*>): Any {
            navHost.session.reset()
            navHost.navigator.reset(navHost.startLocation)
            navHost.navigator.clearBackStack(onReset)
            return Unit
        }
    }
}
