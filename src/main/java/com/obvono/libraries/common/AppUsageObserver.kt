/*
 * Adds up the time the app spends between resume and pause and reports the total as a Matomo
 * event. onResume stamps sessionStart on the shared MatomoLifecycleObserver. onPause adds the
 * elapsed milliseconds to a running total in preferences under KEY_APP_USAGE and clears the stamp.
 * onCreate reports the total stored by earlier pauses and sets it back to zero.
 */
package com.obvono.libraries.common

import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import org.koin.core.component.KoinComponent

class AppUsageObserver(_matomoService: MatomoLifecycleObserver) : DefaultLifecycleObserver, KoinComponent {

    private val matomoService = _matomoService

    // Reports the usage time stored by earlier pauses, then resets it
    override fun onCreate(owner: LifecycleOwner) {

        val sharedPrefs = matomoService.devSettings.storage.preferences
        val key = "KEY_APP_USAGE"
        val duration = sharedPrefs.getLong(key, 0L)

        if (duration > 0L) {
            matomoService.logger.info("MATOMO: SESSION TIME $duration")

            // Converts milliseconds to whole seconds: 3,725,000 ms gives 3725 s, which splits into
            // 1 hour, 2 minutes (62 % 60) and 5 seconds.
            val finalDuration = duration / 1000

            var sec = finalDuration % 60
            var min = finalDuration / 60 % 60
            val hour = finalDuration / (60 * 60)

            val timeInApp =
                hour.toString() + " Hrs, " + min.toString() + " Mins, " + sec.toString() + " Secs"
            matomoService.eventTracker.trackEvent(
                0,
                "App",
                "User Spent time in App $timeInApp"
            )

            // Zeroing after the report keeps the same time from being sent twice; a zero total
            // skips the report and the reset.
            sharedPrefs.edit { putLong(key, 0L) }
        }
    }

    // Adds the time since the last resume to the stored usage time
    override fun onPause(owner: LifecycleOwner) {
        // With no stamp, such as a second pause without a resume, nothing is added.
        matomoService.sessionStart?.let {
            val sharedPrefs = matomoService.devSettings.storage.preferences
            val key = "KEY_APP_USAGE"
            val sessionStart = it
            val duration = System.currentTimeMillis() - sessionStart
            val storedDuration = sharedPrefs.getLong(key, 0L) + duration
            sharedPrefs.edit { putLong(key, storedDuration) }
            // Clearing the stamp stops a later pause from counting the same interval again.
            matomoService.sessionStart = null
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        matomoService.sessionStart = System.currentTimeMillis()
    }
}
