package com.obvono.libraries.common.main

import android.util.Log
import androidx.fragment.app.FragmentManager
import dev.hotwire.turbo.nav.TurboNavDestination
import ie.webdoctor.prod.R

/**
 * Back from the video consultation room: asks the page to run one of its TurbolinksAdapter
 * callbacks, so that what it shows of the consultation is brought up to date.
 */
object MainActivityVideoConsultationHandler {

    /**
     * Runs `TurbolinksAdapter.requestCallback("<callback>")` in the web screen that the nav host
     * in [fragmentManager] shows; [source] names the caller in the log.
     */
    @JvmStatic
    fun requestCallback(callback: String, fragmentManager: FragmentManager, source: String) {
        val destination = fragmentManager.findFragmentById(R.id.main_nav_host)
            ?.childFragmentManager?.primaryNavigationFragment as? TurboNavDestination
        Log.i("MainActivity", "$source:: requestCallback $callback, destination=$destination")
        destination?.session?.webView?.evaluateJavascript(
            "if (typeof TurbolinksAdapter !== 'undefined') TurbolinksAdapter.requestCallback(\"$callback\");", null
        )
    }
}
