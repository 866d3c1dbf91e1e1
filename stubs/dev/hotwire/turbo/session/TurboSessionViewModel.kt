// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.session

import android.content.Context
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dev.hotwire.turbo.config.TurboPathConfiguration

/**
 * State of one session nav host that outlives its fragment instance (it is the nav host's ViewModel): the path
 * configuration with its named pattern lists, and the one-time requests for the current destination.
 */
class TurboSessionViewModel : ViewModel() {
    /** Visits proposed by the page (TurboSession.visitProposedToLocation); the current destination navigates. */
    @Suppress("UNCHECKED_CAST")
    val visitProposals: MutableLiveData<TurboSessionEvent> by lazy(SessionFactory(1) as () -> MutableLiveData<TurboSessionEvent>)

    /** Refresh requests (TurboActivityDelegate.refresh); the current destination reloads when it is started. */
    @Suppress("UNCHECKED_CAST")
    val refreshRequests: MutableLiveData<TurboSessionEvent> by lazy(SessionFactory(2) as () -> MutableLiveData<TurboSessionEvent>)

    private var pathConfiguration: TurboPathConfiguration? = null

    /** The path configuration, read from [location] the first time. */
    fun pathConfiguration(context: Context, location: TurboPathConfiguration.Location): TurboPathConfiguration =
        pathConfiguration ?: TurboPathConfiguration(context).also {
            it.load(location)
            pathConfiguration = it
        }

    /** Hands [event] to [liveData] (at once on the main thread, posted from any other). */
    fun post(liveData: MutableLiveData<TurboSessionEvent>, event: TurboSessionEvent) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = event else liveData.postValue(event)
    }

    companion object {
        /** Factory of [visitProposals]. */
        @JvmStatic
        fun createVisitProposals(): Any = MutableLiveData<TurboSessionEvent>()

        /** Factory of [refreshRequests]. */
        @JvmStatic
        fun createRefreshRequests(): Any = MutableLiveData<TurboSessionEvent>()
    }
}
