/*
 * Checks how an openVideoConsultationRoom message starts the video room. The launch intent is
 * limited to the app's package and carries the parsed config and the origin URL. Repeats within a
 * second are dropped, and a Matomo VC event records whether the launch came from the menu or from
 * a deep link. The file also covers the error toast raised from the video helper's state, and what
 * the room's result does when SHOULD_FINISH_AFTER_VIDEO_CALL is set: it pops the page, or finishes
 * the activity after a deep-linked call.
 */
package com.obvono.libraries.common.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.obvono.libraries.actions.args.VideoConsultationArgs
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.components.livedata.LiveDataStatus
import com.obvono.libraries.components.livedata.Resource
import com.obvono.libraries.localstorage.LocalStorageMap
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.video.VideoHelper
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoConsultationLaunchTest {
    private val server = AppDriver.server()
    private val room = "com.obvono.libraries.video.VideoConsultationRoomActivity.open"
    /**
     * Carries every field of the room's config. The test follows videoSessionId "vs-5" through to
     * the launch arguments.
     */
    private val config = """{"name":"openVideoConsultationRoom","data":{"videoConsultationId":"5","apiKey":"K","videoSessionId":"vs-5",""" +
        """"token":"T","clinicianName":"Dr Ng","publishingStartUrl":"/s","publishingStopUrl":"/p","onConnectAttemptUrl":"/c","onDisconnectAttemptUrl":"/d"}}"""

    @After
    fun stop() = server.stop()

    /**
     * These are getters, so each read resolves the Koin instances again and the event list shows
     * the queue as it is at that moment.
     */
    private val deepLinkMap get() = GlobalContext.get().get<LocalStorageMap>().entries
    private val vcEvents get() = GlobalContext.get().get<MatomoLifecycleObserver>().tracker.getQueuedEvents().filter { it.category == "VC" }.map { it.action }
    /**
     * Peeks without consuming, and returns null unless the next started activity is the room, so a
     * missing launch can be asserted.
     */
    private fun launched(driver: AppDriver) = shadowOf(driver.activity).peekNextStartedActivityForResult()?.intent?.takeIf { it.action == room }

    @Test
    fun pageMessageLaunchesTheRoomAtMostOncePerSecondTrackedByWhereItCameFrom() {
        val driver = AppDriver(server).start()
        driver.postMessage(config)
        val intent = launched(driver)!!
        assertEquals(RuntimeEnvironment.getApplication().packageName, intent.`package`)
        val args = intent.getParcelableExtra<VideoConsultationArgs>("com.obvono.libraries.actions.extra.videoconsultationtype")!!
        assertEquals("vs-5", args.config.videoSessionId)
        assertEquals(server.baseUrl, args.originUrl)
        assertTrue(args.turbolinksAdapterCallbacksEnabled)
        assertEquals("KEY_VIDEO_CONSULTATION", intent.getStringExtra("com.obvono.libraries.actions.extra.result_key"))
        assertEquals(args.config, driver.activity.openTokConfig)
        assertEquals(listOf("Video Consultation via app menu"), vcEvents)

        // Again within the second: dropped.
        shadowOf(driver.activity).nextStartedActivityForResult
        driver.postMessage(config)
        assertNull(launched(driver))
        assertEquals(1, vcEvents.size)

        // A second later, from a deep link.
        Thread.sleep(1100)
        // KEY_VC_URL set to "true" makes the launch count as coming from a deep link.
        deepLinkMap["KEY_VC_URL"] = "true"
        driver.postMessage(config)
        assertTrue(launched(driver) != null)
        assertEquals("Video Consultation via deeplink", vcEvents.last())

        // A config that could not be used (MainCallback's error state) is reported in a toast.
        GlobalContext.get().get<VideoHelper>().videoState.postValue(Event(Resource(LiveDataStatus.ERROR, null, IllegalStateException("no session"))))
        driver.idle()
        assertEquals("Error encountered starting Video Consultation: no session", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun callEndedWithFinishFlagGoesUpAndAfterADeepLinkedCallClosesTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).edit().putBoolean("SHOULD_FINISH_AFTER_VIDEO_CALL", true).commit()
        val driver = AppDriver(server).start()
        driver.activity.delegate.navigate(server.baseUrl + "appointments")
        driver.idle()
        driver.postMessage(config)
        val request = launched(driver)!!
        // Three entries: the nav graph's own entry, the root and appointments.
        assertEquals(3, driver.activity.delegate.backQueue.size)
        val ended = Intent().putExtra("KEY_VIDEO_CONSULTATION", false)
        // Kept for the relaunch below, because the ended result clears the activity's copy.
        val config = driver.activity.openTokConfig!!

        // With the flag set, the ended call pops appointments and leaves the activity running.
        shadowOf(driver.activity).receiveResult(request, Activity.RESULT_OK, ended)
        driver.idle()
        assertNull(driver.activity.openTokConfig)
        assertEquals(2, driver.activity.delegate.backQueue.size)
        assertFalse(driver.activity.isFinishing)

        deepLinkMap["KEY_VC_URL"] = "true"
        // This time the room is launched directly rather than through a message, and the earlier
        // request intent is reused for the result.
        driver.activity.launchVideoConsultation(config)
        shadowOf(driver.activity).receiveResult(request, Activity.RESULT_OK, ended)
        driver.idle()
        assertTrue(driver.activity.isFinishing)
        // After the deep-linked call ends, the activity finishes and the marker is set back to the
        // string "false".
        assertEquals("false", deepLinkMap["KEY_VC_URL"])
    }
}
