package com.obvono.libraries.matomo.services

import android.content.Intent
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class AEScreenOnOffServiceTest {
    private val server = AppDriver.server()
    private val oldSelector = ProxySelector.getDefault()

    @After
    fun stop() {
        ProxySelector.setDefault(oldSelector)
        server.stop()
    }

    @Test
    fun screenGoingOffSendsTheQueuedEventsToTheTrackerAndClearsThem() {
        val driver = AppDriver(server).start()
        val app = RuntimeEnvironment.getApplication()
        // MainActivity starts the service (and binds it); the host creates it as the system would.
        val started = shadowOf(app).nextStartedService
        assertEquals(AEScreenOnOffService::class.java.name, started.component!!.className)
        Robolectric.buildService(AEScreenOnOffService::class.java, started).create()
        val tracker = GlobalContext.get().get<MatomoLifecycleObserver>().tracker
        val queued = tracker.getQueuedEvents()
        assertTrue(queued.isNotEmpty())
        // The tracker's host is reached through a proxy here, which sees the request arrive.
        val proxy = ServerSocket(0)
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> = if (uri.host == "analytics.clinic.example")
                listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", proxy.localPort))) else oldSelector.select(uri)
            override fun connectFailed(uri: URI, sa: SocketAddress, e: java.io.IOException) = Unit
        })
        proxy.use {
            // The screen was on when the app started; now it goes off.
            app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
            driver.idle()
            proxy.soTimeout = 10_000
            proxy.accept().use { request ->
                assertEquals("CONNECT analytics.clinic.example:443 HTTP/1.1", request.getInputStream().bufferedReader().readLine())
                // While the events are on their way, none is left queued.
                assertEquals(emptyList<Any>(), tracker.getQueuedEvents())
            }
        }
    }
}
