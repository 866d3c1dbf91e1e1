/*
 * Checks how the app reacts when NetworkMonitor's connectivity callback reports the network lost
 * and regained. It looks at connectedState, the main screen's offline view, drawer and menu flag,
 * and the Matomo events queued. The test finds the callback the monitor registered with
 * ConnectivityManager and calls it from a separate thread. It then idles the driver so that the
 * work posted to the main looper runs before the screen is read.
 */
package com.obvono.libraries.network

import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.Lifecycle
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun losingAndRegainingTheNetworkSwapsTheOfflineViewAndTheMenuStateAndSendsTheEvents() {
        val driver = AppDriver(server).start()
        driver.processLifecycle(Lifecycle.Event.ON_RESUME)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // single fails unless exactly one registered callback's class name starts with
        // NetworkMonitor's, which also matches nested or anonymous classes inside it.
        val callback = shadowOf(cm).networkCallbacks.single { it.javaClass.name.startsWith(NetworkMonitor::class.java.name) }
        // The same network object is reported lost and then available.
        val network = ShadowNetwork.newInstance(100)
        val activity = driver.activity
        // The offline view, the drawer and the menu's visibility as the main screen's model works it out.
        fun screen() = listOf(activity.binding.offlineView.visibility, activity.binding.drawerLayout.visibility,
            (activity.mainController.showMenuState.value as Event<*>).content)
        // The system calls the callback on its connectivity thread.
        fun report(available: Boolean) {
            thread(name = "ConnectivityThread") { if (available) callback.onAvailable(network) else callback.onLost(network) }.join()
            // Runs the main-thread work the callback posted before anything is read.
            driver.idle()
        }

        report(false)
        assertEquals(false, GlobalContext.get().get<NetworkMonitor>().connectedState.value)
        // Offline, the offline view shows, the drawer is gone and the menu is hidden; coming back
        // reverses all three.
        assertEquals(listOf(View.VISIBLE, View.GONE, false), screen())
        report(true)
        assertEquals(listOf(View.GONE, View.VISIBLE, true), screen())
        val events = GlobalContext.get().get<MatomoLifecycleObserver>().tracker.getQueuedEvents()
        // Each change queues a Network event and then an App "networked" event, with disconnect
        // first.
        assertEquals(listOf("Network disconnected", "App networked disconnected", "Network connected", "App networked connected"),
            events.filter { it.category == "Network" || it.action.startsWith("networked") }.map { "${it.category} ${it.action}" })
    }
}
