package androidx.activity

import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.obvono.libraries.common.splash.SplashActivity
import com.obvono.libraries.common.turbo.fragments.WebFragment
import com.obvono.libraries.common.turbo.fragments.WebFragmentValueCallback
import com.obvono.libraries.healthconnect.screens.HealthConnectActivity
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.video.databinding.VideoConsultationRoomBinding

/**
 * The app's own delayed tasks, not the activity library's: their callers post them with a delay,
 * and [kind] picks the job.
 */
class DelayedAppTask(private val target: Any, private val kind: Int) : Runnable {

    // Kind 15 takes the WebView now: by the time it runs, the web screen may have been replaced.
    private val webView = if (kind == 15) (target as WebFragment).session.webView else null

    override fun run() {
        when (kind) {
            15 -> {
                // The consent changed: the session info is read again.
                webView?.evaluateJavascript(
                    "if (typeof TurbolinksAdapter.getSessionInfo === 'function') TurbolinksAdapter.getSessionInfo();",
                    WebFragmentValueCallback(target as WebFragment, 2)
                )
            }
            17 -> {
                // The restart the dialog announced: the launcher activity again, in a new task
                val activity = target as HealthConnectActivity
                activity.startActivity(Intent.makeRestartActivityTask(ComponentName(activity, SplashActivity::class.java)))
            }
            // The heartbeat starts once the login has settled.
            18 -> (target as SessionManager).services.start()
            // The room has been offline for a while: the refresh button is offered.
            else -> (target as VideoConsultationRoomBinding).buttonNetworkRefresh.visibility = View.VISIBLE
        }
    }
}
