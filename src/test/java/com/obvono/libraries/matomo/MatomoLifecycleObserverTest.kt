/*
 * Checks the events MatomoLifecycleObserver queues on its tracker as the process moves between
 * foreground and background and as the device rotates. Each test starts the app through AppDriver
 * and pushes process lifecycle events. It then reads the tracker's queue through events, which
 * keeps one category's actions in order. The screen named in each event is the URL the web screen
 * shows, here the test server's base URL.
 */
package com.obvono.libraries.matomo

import androidx.lifecycle.Lifecycle
import com.obvono.libraries.matomo.services.OrientationListener
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MatomoLifecycleObserverTest {
    private val server = AppDriver.server()
    private val driver = AppDriver(server)
    /**
     * Looked up from Koin on each use, so it is the instance of the app the driver started.
     */
    private val matomo get() = GlobalContext.get().get<MatomoLifecycleObserver>()

    @After
    fun stop() = server.stop()

    /**
     * Returns the actions of one category in queue order.
     */
    private fun events(category: String) =
        matomo.tracker.getQueuedEvents().filter { it.category == category }.map { it.action }

    @Test
    fun processGoingToTheBackgroundAndBackSendsOneEventPerTransitionWithTheScreenShown() {
        driver.start()
        driver.processLifecycle(Lifecycle.Event.ON_RESUME)
        // The web screen names the page it shows.
        val screen = server.baseUrl
        assertEquals(screen, matomo.currentScreen)
        // The app's own start is no transition.
        assertEquals(emptyList<String>(), events("App").filter { it.startsWith("user") })
        // Stop then resume is one trip to the background and back, and each transition queues one
        // event naming the current screen.
        driver.processLifecycle(Lifecycle.Event.ON_STOP)
        driver.processLifecycle(Lifecycle.Event.ON_RESUME)
        assertEquals(
            listOf("userDidGoToBackground on $screen", "userDidGoToForeground on $screen"),
            events("App").filter { it.startsWith("user") })
    }

    @Test
    fun turningTheDeviceSendsItsOrientationAndTheRotationOnTheScreenShown() {
        driver.start()
        driver.processLifecycle(Lifecycle.Event.ON_RESUME)
        // The listener is built here over the observer's orientation service, so its events land
        // in the same tracker.
        val listener = OrientationListener(RuntimeEnvironment.getApplication(), matomo.byteFormatter.orientationService)
        // Degrees as the sensor reports them: 70-90 and 230-290 are landscape, -1 (lying flat) keeps the last state.
        for (degrees in listOf(80, 90, -1, 0, 91, 230, 290, 291, 69)) listener.onOrientationChanged(degrees)
        // idle runs the posted work before the queue is read.
        driver.idle()
        // Only changes are sent: 80 gives LANDSCAPE, 90 and -1 repeat it, 0 gives PORTRAIT, 91
        // repeats it, 230 gives LANDSCAPE, 290 repeats it, 291 gives PORTRAIT and 69 repeats it.
        assertEquals(listOf("LANDSCAPE", "PORTRAIT", "LANDSCAPE", "PORTRAIT"), events("Orientation"))
        assertEquals(listOf("LANDSCAPE", "PORTRAIT", "LANDSCAPE", "PORTRAIT").map { "did rotate on ($it) ${server.baseUrl}" },
            events("Device"))
    }
}
