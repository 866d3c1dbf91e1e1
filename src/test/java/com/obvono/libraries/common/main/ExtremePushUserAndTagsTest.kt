/*
 * Checks that a login message sets the push user and the current user id in local storage. Tags
 * sent through hitTag count only once the user's personalisation consent is stored. Logging in as
 * another user records the previous user's session. With the EXTREME_PUSH feature flag off, later
 * tags and logins change nothing the test reads back, and the personalisation dialog is skipped.
 */
package com.obvono.libraries.common.main

import android.content.Context
import android.os.AsyncTask
import androidx.health.connect.client.records.H
import androidx.health.connect.client.records.J
import com.obvono.features.devsettings.localstorage.ExtremePushSender
import ie.imobile.extremepush.network.j
import ie.webdoctor.prod.AppDriver
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExtremePushUserAndTagsTest {
    private val server = AppDriver.server()

    @After
    fun stop() = server.stop()

    @Test
    fun loginSetsThePushUserAndTagsGoOnlyWithPersonalisationConsent() {
        j.reset()
        val app = RuntimeEnvironment.getApplication()
        val driver = AppDriver(server).start()
        val sender = GlobalContext.get().get<ExtremePushSender>()
        fun tags() = (j.a().d + j.a().sent).map { it.text }

        driver.postMessage("""{"name":"onLoginSuccessful","data":{"userId":"u1"}}""")
        assertEquals("u1", J.s(app))
        assertEquals("u1", sender.localStorage.getEntry("KEY_CURRENT_USER_ID"))
        driver.postMessage("""{"name":"hitTag","data":{"title":"no-consent"}}""")
        // The consent key ends with the user id u1. The no-consent tag posted before it must not
        // show up in tags().
        sender.preferences.putString("KEY_CONSENT_PREFERENCE_PERSONALISATION_LAYA_u1", "true")
        driver.postMessage("""{"name":"hitTag","data":{"title":"sleep"}}""")
        assertEquals(listOf("sleep"), tags())

        // Another user: the session of u1 is recorded, and u2's starts (on the SDK's background thread).
        driver.postMessage("""{"name":"onLoginSuccessful","data":{"userId":"u2"}}""")
        // AsyncTask.execute runs on the serial executor, so waiting up to 5 s for this no-op means
        // work queued there earlier has finished before the session record is read.
        CountDownLatch(1).also { done -> AsyncTask.execute { done.countDown() } }.await(5, TimeUnit.SECONDS)
        assertEquals(listOf("u1"), H.d(WeakReference(app)).values.map { JSONObject(it).getString("user_id") })
        assertEquals("u2", J.g(app))

        // commit() writes synchronously, so the flag is already off when the next message is
        // handled.
        app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean("EXTREME_PUSH", false).commit()
        driver.postMessage("""{"name":"hitTag","data":{"title":"off"}}""")
        // Only the u3 login is captured, and its expected log line is the skipped personalisation
        // dialog.
        val log = driver.captureLog { driver.postMessage("""{"name":"onLoginSuccessful","data":{"userId":"u3"}}""") }
        // The result is still only "sleep" and u2: with the flag off, neither the "off" tag nor
        // the u3 login changes these values.
        assertEquals(listOf("sleep"), tags())
        assertEquals("u2", J.s(app))
        assertTrue(log.contains("I Skip personalisation dialog"))
    }
}
