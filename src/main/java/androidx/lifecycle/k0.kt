package androidx.lifecycle

import android.os.Handler
import android.os.Looper
import com.obvono.libraries.common.main.ConsolidatedAppBridge
import com.obvono.libraries.common.turbo.fragments.NavigationStateViewModel
import com.obvono.libraries.navigation.model.SetTitle

/**
 * The app's own callbacks, not the lifecycle library's: their callers call them by this name, and
 * [kind] picks the job.
 * 5: a page's setTitle message (ConsolidatedAppBridge) sets the title.
 * 6: a script for the page (an Event<String>) is handed on to NavigationStateViewModel's
 * pendingEvents.
 */
class k0(private val target: Any, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            5 -> {
                val navigator = (target as ConsolidatedAppBridge).navigator
                val title = (value as SetTitle).data.title
                // The title is set on the main thread, where its LiveData is set.
                Handler(Looper.getMainLooper()).post { navigator.updateTitle(title) }
            }
            else -> (target as NavigationStateViewModel).pendingEvents.postValue(value)
        }
    }
}
