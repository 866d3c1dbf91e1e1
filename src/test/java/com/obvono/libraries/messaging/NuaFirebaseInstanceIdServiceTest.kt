/*
 * Checks that the messaging service declared in the manifest passes new tokens and incoming
 * messages to ExtremePush while the EXTREME_PUSH flag is on, and logs each refreshed token. The
 * test builds the service with Robolectric and calls onNewToken and onMessageReceived directly. It
 * reads what arrived through XPFirebaseMessagingService.received and the recorded registrations.
 * It then turns the flag off and shows that the same calls leave both records unchanged.
 */
package com.obvono.libraries.messaging

import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import androidx.health.connect.client.records.J
import ie.imobile.extremepush.google.XPFirebaseMessagingService
import ie.imobile.extremepush.network.j
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NuaFirebaseInstanceIdServiceTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    /**
     * Builds a RemoteMessage with the given id and data pairs, added in order.
     */
    private fun message(id: String, vararg data: Pair<String, String>) =
        RemoteMessage.Builder("123456789012@fcm.googleapis.com").setMessageId(id).apply { data.forEach { addData(it.first, it.second) } }.build()

    @Test
    fun newTokensAndPushMessagesGoToExtremePushOnlyWhenItIsOn() {
        val app = RuntimeEnvironment.getApplication()
        // Firebase delivers tokens and messages to the service the manifest names for its messaging event.
        val declared = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(listOf(NuaFirebaseInstanceIdService::class.java.name), declared.map { it.serviceInfo.name })
        j.reset()
        // Cleared so that only this test's messages are counted.
        XPFirebaseMessagingService.received.clear()
        val service = Robolectric.buildService(NuaFirebaseInstanceIdService::class.java).create().get()
        val driver = AppDriver(server)

        val log = driver.captureLog { service.onNewToken("tok-1") }
        assertEquals("tok-1", J.o(app))
        assertEquals(listOf("tok-1"), j.a().registrations)
        assertEquals(listOf("I Refreshed token: tok-1"), log)
        service.onMessageReceived(message("m1", "message" to """{"title":"Your results are ready"}"""))
        service.onMessageReceived(message("m2", "title" to "no message entry"))
        // Only m1, which has a message data entry, is passed on; m2, which has none, is dropped.
        assertEquals(listOf("m1"), XPFirebaseMessagingService.received.map { it.messageId })

        // The flag is read on each call, so switching it off mid-test takes effect on the next
        // token and message.
        app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean("EXTREME_PUSH", false).commit()
        assertEquals(listOf("I Refreshed token: tok-2"), driver.captureLog { service.onNewToken("tok-2") })
        service.onMessageReceived(message("m3", "message" to """{"title":"Off"}"""))
        // tok-2 and m3 reached neither record, while the refreshed-token line was still logged.
        assertEquals("tok-1", J.o(app))
        assertEquals(listOf("m1"), XPFirebaseMessagingService.received.map { it.messageId })
    }
}
