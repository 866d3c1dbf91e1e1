package com.obvono.libraries.video.screens

import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.v
import androidx.appcompat.app.n
import androidx.appcompat.app.q
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.health.connect.client.records.L
import androidx.health.connect.client.records.x
import androidx.lifecycle.l0
import androidx.navigation.s
import androidx.work.impl.constraints.l
import com.obvono.libraries.actions.args.VideoConsultationArgs
import com.obvono.libraries.common.turbo.fragments.DelegatingCallback
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.video.databinding.VideoConsultationRoomBinding
import com.obvono.libraries.video.services.VideoConsultationService
import ie.webdoctor.prod.R
import kotlin.collections.y

class VideoConsultationRoomActivity : q() {

    val viewModel: VideoConsultationViewModel by L.d(androidx.lifecycle.f(this, 14))
    val logger: LevelLogger by L.c(kotlin.f.SYNCHRONIZED, l(this, 5))
    lateinit var binding: VideoConsultationRoomBinding
    /**
     * Registered from a property initializer, so registration happens before the activity starts,
     * as the Activity Result API requires.
     */
    val permissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.c(0),
        DelegatingCallback(this, 4)
    )
    val backPressedCallback = s(this, 2)

    val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // API 33 and up read the extra through v.w; older versions use the string key directly.
        // Any exception is logged and treated as missing.
        val args: VideoConsultationArgs = try {
            val parsedArgs: VideoConsultationArgs? = if (Build.VERSION.SDK_INT >= 33)
                v.w(getIntent()) as VideoConsultationArgs?
            else getIntent().getParcelableExtra("com.obvono.libraries.actions.extra.videoconsultationtype")
            parsedArgs
        } catch (e: Exception) {
            logger.info("VIDEO:: SCREEN:: Failed to read VideoConsultationArgs: ${e.message}")
            null
        } ?: run {
            // Without arguments onCreate ends before inflating, so binding is never set for this
            // instance.
            x.d(this)
            return
        }

        val view = layoutInflater.inflate(R.layout.activity_video_consultation_room, null, false)
        // Looks up every view of the layout; the first missing one is reported below
        var missingId = R.id.buttonEnablePermissions
        run {
            // missingId is updated before each lookup, so an early return@run leaves it naming the
            // view that was absent.
            val buttonEnablePermissions = y.b(R.id.buttonEnablePermissions, view) as Button? ?: return@run
            missingId = R.id.buttonHangUp
            val buttonHangUp = y.b(R.id.buttonHangUp, view) as ImageButton? ?: return@run
            missingId = R.id.buttonNetworkRefresh
            val buttonNetworkRefresh = y.b(R.id.buttonNetworkRefresh, view) as Button? ?: return@run
            missingId = R.id.buttonToggleCamera
            val buttonToggleCamera = y.b(R.id.buttonToggleCamera, view) as ImageButton? ?: return@run
            missingId = R.id.buttonTorch
            val buttonTorch = y.b(R.id.buttonTorch, view) as ImageButton? ?: return@run
            missingId = R.id.containerCheckNetwork
            val containerCheckNetwork = y.b(R.id.containerCheckNetwork, view) as ConstraintLayout? ?: return@run
            missingId = R.id.containerMissingPermissions
            val containerMissingPermissions = y.b(R.id.containerMissingPermissions, view) as ConstraintLayout?
                ?: return@run
            missingId = R.id.containerPublisher
            val containerPublisher = y.b(R.id.containerPublisher, view) as FrameLayout? ?: return@run
            missingId = R.id.containerSubscriber
            val containerSubscriber = y.b(R.id.containerSubscriber, view) as FrameLayout? ?: return@run
            missingId = R.id.imageButtonNetwork
            // Looked up only to require its presence; it is not passed to the binding.
            y.b(R.id.imageButtonNetwork, view) as ImageButton? ?: return@run
            missingId = R.id.myContainer
            y.b(R.id.myContainer, view) as ConstraintLayout? ?: return@run
            missingId = R.id.progressBar
            val progressBar = y.b(R.id.progressBar, view) as ProgressBar? ?: return@run
            missingId = R.id.textviewConnection
            val textviewConnection = y.b(R.id.textviewConnection, view) as TextView? ?: return@run
            missingId = R.id.textviewDoctorName
            val textviewDoctorName = y.b(R.id.textviewDoctorName, view) as TextView? ?: return@run
            missingId = R.id.textviewNetworkTitle
            y.b(R.id.textviewNetworkTitle, view) as TextView? ?: return@run
            missingId = R.id.textviewPleaseCheckNetwork
            y.b(R.id.textviewPleaseCheckNetwork, view) as TextView? ?: return@run
            missingId = R.id.textviewPleaseClickRefresh
            y.b(R.id.textviewPleaseClickRefresh, view) as TextView? ?: return@run
            missingId = R.id.textviewTechnicalIssue
            val textviewTechnicalIssue = y.b(R.id.textviewTechnicalIssue, view) as TextView? ?: return@run
            missingId = R.id.textviewWaitingTime
            val textviewWaitingTime = y.b(R.id.textviewWaitingTime, view) as TextView? ?: return@run
            missingId = R.id.textviewWaitingTitle
            val textviewWaitingTitle = y.b(R.id.textviewWaitingTitle, view) as TextView? ?: return@run
            missingId = R.id.textviewWaitingWarning
            val textviewWaitingWarning = y.b(R.id.textviewWaitingWarning, view) as TextView? ?: return@run

            // The layout root must be a RelativeLayout, otherwise this cast throws.
            val root = view as RelativeLayout
            this.binding = VideoConsultationRoomBinding(
                root,
                buttonEnablePermissions, buttonHangUp, buttonNetworkRefresh, buttonToggleCamera,
                buttonTorch, containerCheckNetwork, containerMissingPermissions, containerPublisher,
                containerSubscriber, progressBar, textviewConnection, textviewDoctorName, textviewTechnicalIssue,
                textviewWaitingTime, textviewWaitingTitle, textviewWaitingWarning
            )
            setContentView(root)
            getWindow().addFlags(128)
            // The back callback is registered only once the content view is in place.
            getOnBackPressedDispatcher().b(backPressedCallback)
            val binding = this.binding

            binding.buttonHangUp.setOnClickListener(RoomViewClickListener(this, 2))
            binding.buttonToggleCamera.setOnClickListener(RoomViewClickListener(this, 3))
            binding.buttonEnablePermissions.setOnClickListener(RoomViewClickListener(this, 4))
            binding.buttonNetworkRefresh.setOnClickListener(androidx.navigation.ui.b(5, binding, this))

            this.viewModel.permissionsRequest.e(this, l0(RoomStateObserver(this, 11), 9))
            this.viewModel.publisherView.e(this, l0(RoomStateObserver(this, 2), 9))
            this.viewModel.subscriberView.e(this, l0(RoomStateObserver(this, 3), 9))
            this.viewModel.connectionStatus.e(this, l0(RoomStateObserver(this, 4), 9))
            this.viewModel.doctorName.e(this, l0(RoomStateObserver(this, 5), 9))
            this.viewModel.waitingTime.e(this, l0(RoomStateObserver(this, 6), 9))
            this.viewModel.waitingTitle.e(this, l0(RoomStateObserver(this, 7), 9))
            this.viewModel.waitingWarning.e(this, l0(RoomStateObserver(this, 8), 9))
            this.viewModel.technicalIssue.e(this, l0(RoomStateObserver(this, 9), 9))
            this.viewModel.networkError.e(this, l0(RoomStateObserver(this, 10), 9))
            this.viewModel.torchAvailable.e(this, l0(RoomStateObserver(this, 12), 9))
            this.viewModel.torchEnabled.e(this, l0(RoomStateObserver(this, 13), 9))
            this.viewModel.setupInProgress.e(this, l0(RoomStateObserver(this, 0), 9))
            this.viewModel.closeRoom.e(this, l0(RoomStateObserver(this, 1), 9))
            // Returning here skips the missing-view error below.
            return
        }
        // Reached only when some lookup returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onResume() {
        logger.verbose("VIDEO:: SCREEN:: onResume;")
        // Logged before super so the entry precedes any work done by the base class.
        super.onResume()
        val matomo = this.viewModel.matomo
        matomo.logger.verbose("MATOMO: Current Screen " + "VideoConsultationRoomActivity")
        // Set on every resume, so returning to this screen tags it again as current.
        matomo.currentScreen = "VideoConsultationRoomActivity"
        val service = this.viewModel.videoService() as VideoConsultationService
        service.logger.verbose("VIDEO:: SERVICE:: onResume();")
        // Leaving audio-only restores the publisher's audio and video and each subscriber's audio.
        service.audioOnly = false
        
        service.publisher?.let { publisher ->
            service.logger.verbose("VIDEO:: SERVICE:: openTokPublisher resume;")
            publisher.onResume()
            publisher.setPublishAudio(true)
            publisher.setPublishVideo(true)
        }
        
        service.subscribers.forEach { (_, subscriber) ->
            service.logger.verbose("VIDEO:: SERVICE:: openTokSubscribers resume;")
            subscriber.setSubscribeToAudio(true)
        }
        // Cleanup runs on every resume and pause, after the publisher and subscribers have been
        // adjusted.
        service.cleanupOpenTok()
    }

    override fun onPause() {
        logger.verbose("VIDEO:: SCREEN:: onPause;")
        super.onPause()
        val service = this.viewModel.videoService() as VideoConsultationService
        service.logger.verbose("VIDEO:: SERVICE:: onPause();")
        service.audioOnly = true
        
        // Without retry enabled, pausing only switches to audio-only; the publisher and
        // subscribers are left as they are.
        if (service.retryEnabled) {
            service.publisher?.let { publisher ->
                service.logger.verbose("VIDEO:: SERVICE:: openTokPublisher pause;")
                publisher.onPause()
                publisher.setPublishAudio(false)
                publisher.setPublishVideo(false)
            }
            
            service.subscribers.forEach { (_, subscriber) ->
                service.logger.verbose("VIDEO:: SERVICE:: openTokSubscribers pause;")
                subscriber.setSubscribeToAudio(false)
            }
        }
        service.cleanupOpenTok()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending callback and message so nothing posted to the main handler runs
        // after destruction.
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun showCloseConfirmation() {
        val matomo = viewModel.matomo
        matomo.logger.verbose("MATOMO: VC Close Button")
        // The close tap is tracked before the dialog is shown, whatever the answer.
        matomo.eventTracker.trackEvent(0, "VC", "Close Button")
        val builder = androidx.appcompat.app.l(this, R.style.AlertDialog)
        builder.setTitle(R.string.video_room_quit_video_confirmation_title)
        builder.setMessage(R.string.video_room_quit_video_confirmation_message)
        builder.setPositiveButton(R.string.video_room_yes, RoomDialogClickListener(this, 0))
        builder.setNegativeButton(R.string.video_room_no, RoomDialogClickListener(this, 1))
        val alertDialog = builder.show()
        n.a(alertDialog)
    }

    fun showPleaseWaitDialog() {
        val builder = androidx.appcompat.app.l(this, R.style.AlertDialog)
        builder.setTitle(R.string.video_room_please_wait)
        builder.setMessage(R.string.video_room_setup)
        // A null listener means the button just dismisses the dialog.
        builder.setPositiveButton("OK", null)
        val alertDialog = builder.show()
        n.a(alertDialog)
    }
}
