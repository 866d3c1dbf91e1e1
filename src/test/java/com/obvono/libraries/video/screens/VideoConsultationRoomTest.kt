/*
 * Drives the video consultation room end to end under Robolectric. Each test starts the main
 * screen through AppDriver and posts an openVideoConsultationRoom message through the page bridge.
 * It takes the intent MainActivity started for a result and builds the room activity from it.
 * Timed behaviour, such as the session connecting after a second, the camera view half a second
 * later and the offline refresh timers, is stepped on the main looper's clock with advance. A
 * Clinician inner class joins the same session id as the other party. Assertions read the room's
 * binding, its VideoConsultationService, the queued "VC" tracker events and the latest dialog, and
 * returnToMain feeds the room's result back to MainActivity.
 */
package com.obvono.libraries.video.screens

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.video.services.VideoConsultationService
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.Session
import com.opentok.android.Stream
import ie.webdoctor.prod.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoConsultationRoomTest {
    /**
     * AppDriver.server() gives every test of the run the same port, so the server must be stopped
     * after each test for the next one to bind it again.
     */
    private val server = AppDriver.server()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var driver: AppDriver
    private lateinit var room: ActivityController<VideoConsultationRoomActivity>
    /**
     * The intent MainActivity started for a result. returnToMain answers against it, and the
     * hang-up test compares its action with whatever MainActivity starts next.
     */
    private lateinit var request: android.content.Intent
    // Rooms are process-wide in the OpenTok stand-in: each test has its own.
    private val sessionId = "vs-" + System.nanoTime()

    /**
     * Closes this test's server so the next test's server() can take the shared port.
     */
    @After
    fun stop() = server.stop()

    /**
     * Only the action names of queued tracker events in the "VC" category, in queue order. Tests
     * use drop or takeLast because earlier VC events sit ahead of the ones a test checks.
     */
    private val events get() = GlobalContext.get().get<MatomoLifecycleObserver>().tracker.getQueuedEvents().filter { it.category == "VC" }.map { it.action }
    private val activity get() = room.get()
    private val binding get() = room.get().binding
    /**
     * The view model's service is cast to VideoConsultationService so tests can reach its
     * publisher, subscribers and capturer.
     */
    private val service get() = room.get().viewModel.service as VideoConsultationService
    /** The connected sessions of this test's room, as the OpenTok stand-in has them. */
    private val connected get() = Session.connectedSessions(sessionId)

    /**
     * Moves the main looper's clock on by ms and runs every delayed post that falls due. For
     * example, advance(1000) reaches the one-second session connect.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    /**
     * Builds the openVideoConsultationRoom message. The waitingLabel key appears only when label
     * is non-null, and videoSessionId is this test's sessionId, which ties the room to the
     * connected list.
     */
    private fun config(token: String = "T-77", label: String? = null) =
        """{"name":"openVideoConsultationRoom","data":{"videoConsultationId":"77","apiKey":"K1","videoSessionId":"$sessionId",""" +
            """"token":"$token","clinicianName":"Dr Byrne","publishingStartUrl":"/vc/77/start","publishingStopUrl":"/vc/77/stop",""" +
            """"onConnectAttemptUrl":"/vc/77/connect","onDisconnectAttemptUrl":"/vc/77/disconnect"""" +
            (label?.let { ""","waitingLabel":"$it"""" } ?: "") + "}}"

    /** The page asks for the room; MainActivity launches it; the room starts as the launched intent says. */
    private fun openRoom(json: String = config(), granted: Boolean = true) {
        // Permissions are granted before the room is built, so setup finds them. With granted
        // false the room has to ask for them instead.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The main screen is started only once per test, so a further openRoom call would post to
        // the same MainActivity.
        if (!::driver.isInitialized) driver = AppDriver(server).start()
        driver.postMessage(json)
        // Takes, and removes from the shadow's queue, the intent MainActivity started for the
        // room.
        request = shadowOf(driver.activity).nextStartedActivityForResult.intent
        // The room is built from a copy of request, so request stays as MainActivity started it.
        // setup() carries the room through create, start, resume and visible.
        room = Robolectric.buildActivity(VideoConsultationRoomActivity::class.java, android.content.Intent(request)).setup()
    }

    /** Hands the room's result back to MainActivity as the system would. */
    private fun returnToMain() {
        // Result code and data are read from the room's shadow, as the room set them before
        // finishing.
        shadowOf(driver.activity).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        // Idles so MainActivity's handling of the result, including scripts and new starts, runs
        // before assertions.
        driver.idle()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Reads the title through the alertTitle view. The !! throws if the latest dialog has no such
     * view.
     */
    private fun dialogTitle() = latestDialog().findViewById<android.widget.TextView>(ie.webdoctor.prod.R.id.alertTitle)!!.text.toString()

    /** The clinician's side of the consultation: another session of the same OpenTok session id. */
    private inner class Clinician : Session.SessionListener {
        // Uses the same apiKey "K1" and sessionId as config, so it lands in the room's session,
        // and connects with token "clinician". Its listener methods are empty because only the
        // room's side is checked.
        val session = Session.Builder(app, "K1", sessionId).build().apply { setSessionListener(this@Clinician); connect("clinician") }
        val publisher: Publisher = Publisher.Builder(app).build()
        // The 10 ms steps let the connect finish before publishing, and then let the room receive
        // the new stream.
        fun join() { advance(10); session.publish(publisher); advance(10) }
        // After unpublishing, the room should drop the clinician's stream within the 10 ms step.
        fun leave() { session.unpublish(publisher); advance(10) }
        override fun onConnected(session: Session) {}
        override fun onDisconnected(session: Session) {}
        override fun onStreamReceived(session: Session, stream: Stream) {}
        override fun onStreamDropped(session: Session, stream: Stream) {}
        override fun onError(session: Session, error: OpentokError) {}
    }

    /**
     * The four waiting texts in order. The doctor name comes first, which is why the permissions
     * test drops it.
     */
    private val waitingTexts get() = listOf(binding.textviewDoctorName, binding.textviewWaitingTitle, binding.textviewWaitingTime, binding.textviewWaitingWarning)

    @Test
    fun grantedRoomConnectsPublishesTellsThePageAndShowsTheClinicianWhileThere() {
        // 125 minutes ahead equals 2 hours 5 minutes.
        val startsAt = LocalDateTime.now(ZoneId.of("Europe/Dublin")).plusMinutes(125)
        val label = "Your appointment starts at " + startsAt.format(DateTimeFormatter.ofPattern("HH:mm 'on' EEEE, MMMM dd", Locale("en", "IE"))) + "."
        openRoom(config(label = label))
        val scripts = ArrayList<String>()
        // observeForever collects only scripts posted from here on. The connect and publishing
        // scripts come after the next advance.
        activity.viewModel.navigation.webViewScriptLiveData.observeForever { scripts += it.content as String }
        assertEquals("Dr Byrne", binding.textviewDoctorName.text.toString())
        // 125 minutes shows as "2 hours 5 min", but a few seconds passing before the text is built
        // can bring the whole minutes down to 4, so both are accepted.
        assertTrue(binding.textviewWaitingTime.text.toString(), binding.textviewWaitingTime.text.toString().matches(Regex("Your appointment starts in 2 hours [45] min")))

        advance(1000) // the session is built and connected a second after the permissions are there
        // Only the room's own session is connected so far.
        assertEquals(1, connected.size)
        advance(500) // the own camera view is added half a second after it is published
        assertSame(service.publisher!!.view, binding.containerPublisher.getChildAt(0))
        // The connect attempt script comes before the publishing start, each carrying the URL from
        // config.
        assertEquals(listOf("TurbolinksAdapter.onConnectAttempt(\"/vc/77/connect\")", "TurbolinksAdapter.startedPublishingVideoConsultation(\"/vc/77/start\")"), scripts)
        // The last script was also run on the main screen's WebView.
        assertEquals(scripts.last(), shadowOf(driver.webView).lastEvaluatedJavascript)

        val clinician = Clinician()
        clinician.join()
        // The clinician's only stream gets a subscriber whose view fills the subscriber container,
        // and the waiting texts are hidden meanwhile.
        assertSame(service.subscribers.values.single().view, binding.containerSubscriber.getChildAt(0))
        assertTrue(waitingTexts.all { it.visibility == View.INVISIBLE })
        clinician.leave()
        // When the stream goes, the subscriber view is removed and all four waiting texts come
        // back.
        assertEquals(0, binding.containerSubscriber.childCount)
        assertTrue(waitingTexts.all { it.visibility == View.VISIBLE })

        // This device has no camera with a flash: the torch button is dimmed and explains why.
        binding.buttonTorch.performClick()
        // No camera was registered in this test, so none reports a flash and the button stays
        // dimmed at 0.6.
        assertEquals(0.6f, binding.buttonTorch.alpha)
        assertTrue(dialogTitle().contains("Torch not available"))
    }

    @Test
    fun permissionsDeniedForGoodShowTheSettingsDialogAndGrantingThemLaterConnects() {
        // No permissions are granted here, so the room requests them at setup.
        openRoom(granted = false)
        val asked = shadowOf(activity).lastRequestedPermission
        // Camera and microphone are asked for in one request.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // Both are answered as denied. The room then starts easypermissions' settings dialog
        // holder for a result.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        driver.idle()
        assertEquals(AppSettingsDialogHolderActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        assertEquals(View.VISIBLE, binding.containerMissingPermissions.visibility)
        // The doctor name stays shown, while the other three waiting texts are GONE behind the
        // missing permissions panel.
        assertTrue(waitingTexts.drop(1).all { it.visibility == View.GONE })
        advance(2000)
        // Two seconds pass with no session, so the room does not connect without the permissions.
        assertTrue(connected.isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The button's check now finds both permissions, and one second later the session connects
        // as on the granted path.
        binding.buttonEnablePermissions.performClick()
        advance(1000)
        assertEquals(1, connected.size)
        assertEquals(View.GONE, binding.containerMissingPermissions.visibility)
    }

    @Test
    fun controlsSwitchTheCameraLightTheTorchAndHangUpWithTheirEvents() {
        // A back camera with a flash and a front camera, as the capturer finds them.
        val cameras = app.getSystemService(CameraManager::class.java)
        // Camera "0" faces back and has a flash. Camera "1" faces front and has none.
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
            val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(camera).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, id == "0")
            shadowOf(cameras).addCamera(id, camera)
        }
        openRoom()
        // Before the publisher is there, the controls ask to wait.
        binding.buttonToggleCamera.performClick()
        // Before the 1500 ms step there is no publisher, so both controls answer with the Please
        // wait dialog instead of acting.
        assertTrue(dialogTitle().contains("Please wait"))
        binding.buttonTorch.performClick()
        assertTrue(dialogTitle().contains("Please wait"))
        // 1000 ms for the connect plus 500 ms for the camera view.
        advance(1500)

        // The torch lights on the back camera, so the capturer leaves the front one it started on.
        assertTrue(service.capturer.isFrontCamera())
        // Lighting the torch needs the flash, which only back camera "0" has, so the capturer
        // moves off the front one.
        binding.buttonTorch.performClick()
        assertTrue(service.capturer.torchOn)
        assertFalse(service.capturer.isFrontCamera())
        binding.buttonToggleCamera.performClick()
        assertTrue(service.capturer.isFrontCamera())
        binding.buttonToggleCamera.performClick()
        // One earlier VC event is dropped. The rest are exactly the three taps made once the
        // publisher existed.
        assertEquals(listOf("Toggle Torch", "Toggle Camera", "Toggle Camera"), events.drop(1))

        activity.onBackPressedDispatcher.onBackPressed() // back asks as the hang-up button does
        assertEquals("Leave the consultation", dialogTitle())
        // The negative answer keeps the room open and logs "Close Button - NO".
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        driver.idle()
        assertFalse(activity.isFinishing)
        binding.buttonHangUp.performClick()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.idle()
        // Each close request logs "Close Button" first and then the answer. The back press and the
        // hang-up button give one pair each.
        assertEquals(listOf("Close Button", "Close Button - NO", "Close Button", "Close Button - YES"), events.takeLast(4))
        // After YES the room's session disconnects and the room finishes with RESULT_OK.
        assertTrue(connected.isEmpty())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries KEY_VIDEO_CONSULTATION as false.
        assertEquals(false, shadowOf(activity).resultIntent.extras!!.get("KEY_VIDEO_CONSULTATION"))

        // Back in MainActivity: the saved config goes and the page is asked to update its consultations.
        returnToMain()
        // On this result MainActivity forgets the saved config.
        assertNull(driver.activity.openTokConfig)
        assertTrue(shadowOf(driver.webView).lastEvaluatedJavascript.contains("TurbolinksAdapter.requestCallback(\"VideoConsultsThumbRemoteUpdate\")"))
        // MainActivity starts no new room for this result. Its next started-for-result intent, if
        // there is one, has a different action.
        assertFalse(shadowOf(driver.activity).peekNextStartedActivityForResult()?.intent?.action == request.action)
    }

    @Test
    fun expiredLinkShowsItsDialogWhoseOkClosesTheRoom() {
        // The token "exp=0" leads the room to the expired-link path after its one-second connect.
        openRoom(config(token = "exp=0"))
        advance(1000)
        // Showing the dialog logs "Link Expired Alert" as the latest VC event.
        assertEquals("Link Expired Alert", events.last())
        val expired = latestDialog()
        assertEquals("Link expired", dialogTitle())
        // Its OK button finishes the room.
        expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun offlineShowsTheOfflinePanelAndADroppedSessionIsReopenedByTheMainScreen() {
        openRoom()
        // Waits for the connect and for the camera view before going offline.
        advance(1500)
        // Offline: the offline panel replaces the call; online again: the call is back.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Every network callback the room's code registered hears the loss of the same network
        // that comes back later.
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        driver.idle()
        assertEquals(View.VISIBLE, binding.offlineMessage.visibility)
        assertEquals(View.GONE, binding.containerSubscriber.visibility)
        // The call controls become INVISIBLE rather than GONE, while the subscriber container is
        // GONE.
        assertEquals(View.INVISIBLE, binding.callControls.visibility)
        // Ten seconds offline, the panel offers its refresh button; a tap disables it for ten seconds.
        advance(10_000)
        assertEquals(View.VISIBLE, binding.buttonNetworkRefresh.visibility)
        binding.buttonNetworkRefresh.performClick()
        // The tap disables the button at once. The next ten-second step enables it again.
        assertFalse(binding.buttonNetworkRefresh.isEnabled)
        advance(10_000)
        assertTrue(binding.buttonNetworkRefresh.isEnabled)
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        // Idles so the availability handling reaches the views.
        driver.idle()
        assertEquals(View.INVISIBLE, binding.offlineMessage.visibility)
        assertEquals(View.VISIBLE, binding.containerSubscriber.visibility)
        assertEquals(View.VISIBLE, binding.callControls.visibility)

        // The connection drops: the room ends without a result and MainActivity opens it again.
        Session.dropConnections(sessionId)
        // The drop finishes the room with RESULT_CANCELED.
        driver.idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // Read before the result is handed back, while MainActivity still holds the config.
        val saved = driver.activity.openTokConfig
        returnToMain()
        // On a cancelled result MainActivity starts the room again for a result.
        val reopened = shadowOf(driver.activity).nextStartedActivityForResult.intent
        val args = reopened.getParcelableExtra<com.obvono.libraries.actions.args.VideoConsultationArgs>("com.obvono.libraries.actions.extra.videoconsultationtype")!!
        // The new intent's VideoConsultationArgs carry the same config MainActivity had saved.
        assertEquals(saved, args.config)
    }

    @Test
    fun pauseKeepsTheCallInAudioOnlyModeAndResumeRestoresIt() {
        openRoom()
        advance(1500)
        // Pausing after the connect means the clinician's stream arrives while the room is paused.
        room.pause()
        val clinician = Clinician()
        clinician.join()
        // Both the room's and the clinician's sessions are connected.
        assertEquals(2, connected.size)
        // While paused the publisher keeps its stream, but the new subscriber does not take audio.
        assertNotNull(service.publisher!!.stream)
        assertFalse(service.subscribers.values.single().subscribeToAudio)
        room.resume()
        // After resume the subscriber takes audio again, the publisher is unpaused and sends audio
        // and video, and the capturer is capturing.
        assertTrue(service.subscribers.values.single().subscribeToAudio)
        assertFalse(service.publisher!!.isPaused)
        assertTrue(service.publisher!!.publishAudio && service.publisher!!.publishVideo)
        assertTrue(service.capturer.capturing)
    }
}
