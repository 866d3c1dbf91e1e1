/*
 * Checks that foreground time builds up in shared preferences under KEY_APP_USAGE between resume
 * and stop. On the next application onCreate, one Matomo event reports the total in hours, minutes
 * and seconds, and the stored value is reset to 0.
 */
package com.obvono.libraries.common

import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppUsageObserverTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun timeInTheForegroundAddsUpAndTheNextStartReportsAndResetsIt() {
        val driver = AppDriver(server).start()
        // The process lifecycle is brought to a stopped state before the earlier total is seeded,
        // so the resume below starts a fresh interval.
        driver.processLifecycle(Lifecycle.Event.ON_STOP)
        val matomo = GlobalContext.get().get<MatomoLifecycleObserver>()
        val prefs = matomo.devSettings.storage.preferences
        // Earlier visits added up to 1 h 2 min 5 s.
        prefs.edit { putLong("KEY_APP_USAGE", 3_725_000L) }
        driver.processLifecycle(Lifecycle.Event.ON_RESUME)
        Thread.sleep(30)
        driver.processLifecycle(Lifecycle.Event.ON_STOP)
        val usage = prefs.getLong("KEY_APP_USAGE", 0)
        // The 30 ms sleep must be added: 3,725,000 + 30 = 3,725,030 is the lower bound, and the
        // upper bound allows up to 900 ms of scheduling slack.
        assertTrue("$usage", usage in 3_725_030L..3_725_900L)

        // The next start of the process (the application keeps its observer, so the event goes to its tracker).
        RuntimeEnvironment.getApplication().onCreate()
        // 3,725,000 ms is 3,725 s, which is 1 h (3,600 s) + 2 min (120 s) + 5 s. The extra ~30 ms
        // falls below a second, so the action reads "1 Hrs, 2 Mins, 5 Secs".
        assertEquals(listOf("User Spent time in App 1 Hrs, 2 Mins, 5 Secs"),
            matomo.tracker.getQueuedEvents().filter { it.category == "App" && it.action.startsWith("User") }.map { it.action })
        // The default of -1 tells a reset to 0 apart from a missing key.
        assertEquals(0L, prefs.getLong("KEY_APP_USAGE", -1))
    }
}
