/*
 * Checks that the volume up, down and mute keys on the start screen each record one "Device" event
 * naming the current screen, and that none of them is consumed. The test sends seven key events
 * through the activity, collects what each dispatch returns, then reads the queued events from the
 * tracker held by the Koin-registered lifecycle observer.
 */
package com.obvono.libraries.common.main

import android.view.KeyEvent
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VolumeKeysTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun volumeKeysAreTrackedOnTheScreenShownAndStillChangeTheVolume() {
        val driver = AppDriver(server).start()
        // The window hands each key to the activity first; what the activity does not consume changes the volume.
        fun press(action: Int, code: Int, repeatedAfterMs: Long = 0) =
            driver.activity.dispatchKeyEvent(KeyEvent(1000L, 1000L + repeatedAfterMs, action, code, if (repeatedAfterMs > 0) 1 else 0))
        val consumed = listOf(
            press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP),
            press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, repeatedAfterMs = 500),
            press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP, repeatedAfterMs = 600),
            press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN),
            press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN, repeatedAfterMs = 100),
            press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE),
            press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_MUTE, repeatedAfterMs = 100))
        // All seven dispatches must return false, so the volume change is not swallowed.
        assertEquals(List(7) { false }, consumed)
        val screen = server.baseUrl
        // Seven events give exactly three tracked actions, one per key. The repeated down and the
        // up events add nothing, and other categories are filtered out before the compare.
        assertEquals(listOf("VolumeUp", "VolumeDown", "Mute").map { "userDidClick${it}Button on $screen" },
            GlobalContext.get().get<MatomoLifecycleObserver>().tracker.getQueuedEvents().filter { it.category == "Device" }.map { it.action })
    }
}
