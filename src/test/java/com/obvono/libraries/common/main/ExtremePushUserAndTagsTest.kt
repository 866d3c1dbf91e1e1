package com.obvono.libraries.common.main

import android.content.Context
import com.obvono.features.devsettings.localstorage.ExtremePushSender
import ie.nordavex.extremepush.PushConnector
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
class ExtremePushUserAndTagsTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun loginSetsThePushUserAndTagsGoOnlyWithPersonalisationConsent() {
        PushConnector.reset()
        val app = RuntimeEnvironment.getApplication()
        val driver = AppDriver(server).start()
        val sender = GlobalContext.get().get<ExtremePushSender>()
        fun tags() = (PushConnector.queuedHits() + PushConnector.sentHits()).map { it.text }

        driver.postMessage("""{"name":"onLoginSuccessful","data":{"userId":"u1"}}""")
        assertEquals("u1", PushConnector.getUserId(app))
        assertEquals("u1", sender.secureStorage.getEntry("KEY_CURRENT_USER_ID"))
        driver.postMessage("""{"name":"hitTag","data":{"title":"no-consent"}}""")
        sender.preferences.putString("KEY_CONSENT_PREFERENCE_PERSONALISATION_LAYA_u1", "true")
        driver.postMessage("""{"name":"hitTag","data":{"title":"sleep"}}""")
        assertEquals(listOf("sleep"), tags())

        app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean("EXTREME_PUSH", false).commit()
        driver.postMessage("""{"name":"hitTag","data":{"title":"off"}}""")
        val log = driver.captureLog { driver.postMessage("""{"name":"onLoginSuccessful","data":{"userId":"u2"}}""") }
        assertEquals(listOf("sleep"), tags())
        assertEquals("u1", PushConnector.getUserId(app))
        assertTrue(log.contains("I Skip personalisation dialog"))
    }
}
