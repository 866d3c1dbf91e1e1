/*
 * Shows a video consultation room. onCreate reads VideoConsultationArgs from the intent, builds
 * the view binding by hand from the inflated layout, then wires click listeners and observes the
 * view model's LiveData. The view model is built lazily from the same intent extra, so it is first
 * created during that wiring, after the arguments have been checked. onResume and onPause switch
 * the view model's VideoConsultationService between full video and audio-only by resuming or
 * pausing its publisher and subscribers. mainHandler's pending work is dropped in onDestroy.
 */
package com.obvono.libraries.video.screens

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.navigation.VideoRoomBackPressedCallback
import androidx.viewbinding.ViewBindings
import com.obvono.libraries.actions.args.VideoConsultationArgs
import com.obvono.libraries.common.turbo.fragments.DelegatingCallback
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.video.databinding.VideoConsultationRoomBinding
import com.obvono.libraries.video.services.VideoConsultationService
import ie.webdoctor.prod.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class VideoConsultationRoomActivity : AppCompatActivity() {

    /**
     * Built on first use with the room's arguments; onCreate uses it only after it found them.
     */
    val viewModel: VideoConsultationViewModel by viewModel {
        // Unlike onCreate, this read uses the untyped getter on every API level, and the !! throws
        // if the extra is absent.
        val args = getIntent().getParcelableExtra<VideoConsultationArgs>("com.obvono.libraries.actions.extra.videoconsultationtype")!!
        parametersOf(args.config, args.originUrl, args.turbolinksAdapterCallbacksEnabled)
    }
    val logger: LevelLogger by inject()
    lateinit var binding: VideoConsultationRoomBinding
    @Suppress("UNCHECKED_CAST")
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions() as ActivityResultContract<Array<String>, Any?>,
        DelegatingCallback(this, 4)
    )
    /**
     * Added to the back-pressed dispatcher in onCreate once the binding exists.
     */
    val backPressedCallback = VideoRoomBackPressedCallback(this, 2)

    /**
     * Posts to the main looper; onDestroy removes everything still queued on it.
     */
    val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // API 33 and up read the extra with its class; older versions use the string key alone.
        // Any exception is logged and treated as missing.
        val args: VideoConsultationArgs = try {
            val parsedArgs: VideoConsultationArgs? = if (Build.VERSION.SDK_INT >= 33)
                getIntent().getParcelableExtra("com.obvono.libraries.actions.extra.videoconsultationtype", VideoConsultationArgs::class.java)
            else getIntent().getParcelableExtra("com.obvono.libraries.actions.extra.videoconsultationtype")
            parsedArgs
        } catch (e: Exception) {
            logger.info("VIDEO:: SCREEN:: Failed to read VideoConsultationArgs: ${e.message}")
            null
        } ?: run {
            // Finishes this activity and those below it in the task with the same affinity. The
            // return skips the layout, so the lazy view model is never built.
            ActivityCompat.finishAffinity(this)
            return
        }

        // Inflated without a parent. The root is later cast to RelativeLayout, which throws
        // ClassCastException if the layout's root is another type.
        val view = layoutInflater.inflate(R.layout.activity_video_consultation_room, null, false)
        // Looks up every view of the layout; the first missing one is reported below
        var missingId = R.id.buttonEnablePermissions
        // Each step stores the next ID in missingId before the lookup, so an early return@run
        // leaves missingId naming the absent view, and execution falls through to the throw. A
        // view of the wrong type throws ClassCastException from the cast instead. Only the success
        // path reaches the return at the end of this block.
        run {
            val buttonEnablePermissions = ViewBindings.findChildViewById<View>(view, R.id.buttonEnablePermissions) as Button? ?: return@run
            missingId = R.id.buttonHangUp
            val buttonHangUp = ViewBindings.findChildViewById<View>(view, R.id.buttonHangUp) as ImageButton? ?: return@run
            missingId = R.id.buttonNetworkRefresh
            val buttonNetworkRefresh = ViewBindings.findChildViewById<View>(view, R.id.buttonNetworkRefresh) as Button? ?: return@run
            missingId = R.id.buttonToggleCamera
            val buttonToggleCamera = ViewBindings.findChildViewById<View>(view, R.id.buttonToggleCamera) as ImageButton? ?: return@run
            missingId = R.id.buttonTorch
            val buttonTorch = ViewBindings.findChildViewById<View>(view, R.id.buttonTorch) as ImageButton? ?: return@run
            missingId = R.id.containerCheckNetwork
            val containerCheckNetwork = ViewBindings.findChildViewById<View>(view, R.id.containerCheckNetwork) as ConstraintLayout? ?: return@run
            missingId = R.id.containerMissingPermissions
            val containerMissingPermissions = ViewBindings.findChildViewById<View>(view, R.id.containerMissingPermissions) as ConstraintLayout?
                ?: return@run
            missingId = R.id.containerPublisher
            val containerPublisher = ViewBindings.findChildViewById<View>(view, R.id.containerPublisher) as FrameLayout? ?: return@run
            missingId = R.id.containerSubscriber
            val containerSubscriber = ViewBindings.findChildViewById<View>(view, R.id.containerSubscriber) as FrameLayout? ?: return@run
            missingId = R.id.imageButtonNetwork
            // Five views, including this one, are only checked for presence and are not passed to
            // the binding, which takes the root plus sixteen views.
            ViewBindings.findChildViewById<View>(view, R.id.imageButtonNetwork) as ImageButton? ?: return@run
            missingId = R.id.myContainer
            ViewBindings.findChildViewById<View>(view, R.id.myContainer) as ConstraintLayout? ?: return@run
            missingId = R.id.progressBar
            val progressBar = ViewBindings.findChildViewById<View>(view, R.id.progressBar) as ProgressBar? ?: return@run
            missingId = R.id.textviewConnection
            val textviewConnection = ViewBindings.findChildViewById<View>(view, R.id.textviewConnection) as TextView? ?: return@run
            missingId = R.id.textviewDoctorName
            val textviewDoctorName = ViewBindings.findChildViewById<View>(view, R.id.textviewDoctorName) as TextView? ?: return@run
            missingId = R.id.textviewNetworkTitle
            ViewBindings.findChildViewById<View>(view, R.id.textviewNetworkTitle) as TextView? ?: return@run
            missingId = R.id.textviewPleaseCheckNetwork
            ViewBindings.findChildViewById<View>(view, R.id.textviewPleaseCheckNetwork) as TextView? ?: return@run
            missingId = R.id.textviewPleaseClickRefresh
            ViewBindings.findChildViewById<View>(view, R.id.textviewPleaseClickRefresh) as TextView? ?: return@run
            missingId = R.id.textviewTechnicalIssue
            val textviewTechnicalIssue = ViewBindings.findChildViewById<View>(view, R.id.textviewTechnicalIssue) as TextView? ?: return@run
            missingId = R.id.textviewWaitingTime
            val textviewWaitingTime = ViewBindings.findChildViewById<View>(view, R.id.textviewWaitingTime) as TextView? ?: return@run
            missingId = R.id.textviewWaitingTitle
            val textviewWaitingTitle = ViewBindings.findChildViewById<View>(view, R.id.textviewWaitingTitle) as TextView? ?: return@run
            missingId = R.id.textviewWaitingWarning
            val textviewWaitingWarning = ViewBindings.findChildViewById<View>(view, R.id.textviewWaitingWarning) as TextView? ?: return@run

            val root = view as RelativeLayout
            this.binding = VideoConsultationRoomBinding(
                root,
                buttonEnablePermissions, buttonHangUp, buttonNetworkRefresh, buttonToggleCamera,
                buttonTorch, containerCheckNetwork, containerMissingPermissions, containerPublisher,
                containerSubscriber, progressBar, textviewConnection, textviewDoctorName, textviewTechnicalIssue,
                textviewWaitingTime, textviewWaitingTitle, textviewWaitingWarning
            )
            setContentView(root)
            // Keeps the screen on while this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            onBackPressedDispatcher.addCallback(backPressedCallback)

            binding.buttonHangUp.setOnClickListener(VideoRoomControlClickListener(this, 2))
            binding.buttonToggleCamera.setOnClickListener(VideoRoomControlClickListener(this, 3))
            binding.buttonEnablePermissions.setOnClickListener(VideoRoomControlClickListener(this, 4))
            binding.buttonNetworkRefresh.setOnClickListener(androidx.navigation.ui.NetworkRefreshClickListener(5, binding, this))

            // Observing with the activity as owner delivers values only while it is at least
            // started and detaches on destroy. This first viewModel access builds the view model.
            // Each LiveData gets its own VideoRoomObserver with a different integer.
            this.viewModel.permissionsRequest.observe(this, Observer(VideoRoomObserver(this, 4)))
            this.viewModel.publisherView.observe(this, Observer(VideoRoomObserver(this, 8)))
            this.viewModel.subscriberView.observe(this, Observer(VideoRoomObserver(this, 12)))
            this.viewModel.connectionStatus.observe(this, Observer(VideoRoomObserver(this, 13)))
            this.viewModel.doctorName.observe(this, Observer(VideoRoomObserver(this, 2)))
            this.viewModel.waitingTime.observe(this, Observer(VideoRoomObserver(this, 3)))
            this.viewModel.permissionsDenied.observe(this, Observer(VideoRoomObserver(this, 5)))
            this.viewModel.sessionInitialised.observe(this, Observer(VideoRoomObserver(this, 6)))
            this.viewModel.linkExpired.observe(this, Observer(VideoRoomObserver(this, 7)))
            this.viewModel.networkError.observe(this, Observer(VideoRoomObserver(this, 11)))
            this.viewModel.torchAvailable.observe(this, Observer(VideoRoomObserver(this, 1)))
            this.viewModel.publisherViewRemoved.observe(this, Observer(VideoRoomObserver(this, 9)))
            this.viewModel.subscriberViewRemoved.observe(this, Observer(VideoRoomObserver(this, 10)))
            this.viewModel.closeRoom.observe(this, Observer(VideoRoomObserver(this, 0)))
            return
        }
        // getResourceName returns "package:type/name", for example
        // "ie.webdoctor.prod:id/progressBar".
        val resourceName = view.resources.getResourceName(missingId)
        // Throwing here crashes the activity rather than showing a partial screen.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onResume() {
        logger.verbose("VIDEO:: SCREEN:: onResume;")
        super.onResume()
        // Records this activity as the current screen on the view model's Matomo tracker.
        val matomo = this.viewModel.matomoTracker
        matomo.logger.verbose("MATOMO: Current Screen " + "VideoConsultationRoomActivity")
        matomo.currentScreen = "VideoConsultationRoomActivity"
        // The service is cast, so a service of another type throws ClassCastException here and
        // also in onPause.
        val service = this.viewModel.service as VideoConsultationService
        service.logger.verbose("VIDEO:: SERVICE:: onResume();")
        service.audioOnly = false
        
        // The publisher can be null. In that case only audioOnly and the subscribers change.
        service.publisher?.let { publisher ->
            service.logger.verbose("VIDEO:: SERVICE:: openTokPublisher resume;")
            publisher.onResume()
            publisher.setPublishAudio(true)
            publisher.setPublishVideo(true)
        }
        
        // Only the values of the subscribers map are used; their keys are ignored.
        service.subscribers.forEach { (_, subscriber) ->
            service.logger.verbose("VIDEO:: SERVICE:: openTokSubscribers resume;")
            subscriber.setSubscribeToAudio(true)
        }
    }

    override fun onPause() {
        logger.verbose("VIDEO:: SCREEN:: onPause;")
        super.onPause()
        val service = this.viewModel.service as VideoConsultationService
        service.logger.verbose("VIDEO:: SERVICE:: onPause();")
        // audioOnly is set whenever the activity pauses. The publisher and subscribers are paused
        // only when retryEnabled is true; otherwise video and audio keep flowing in the
        // background.
        service.audioOnly = true
        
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
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every callback and message queued on this handler.
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun showCloseConfirmation() {
        val matomo = viewModel.matomoTracker
        matomo.logger.verbose("MATOMO: VC Close Button")
        // The close event is tracked each time the dialog opens, whatever the user then chooses.
        matomo.eventTracker.trackEvent(0, "VC", "Close Button")
        val builder = AlertDialog.Builder(this, R.style.AlertDialog)
        builder.setTitle(R.string.video_room_quit_video_confirmation_title)
        builder.setMessage(R.string.video_room_quit_video_confirmation_message)
        builder.setPositiveButton(R.string.video_room_yes, CloseDialogClickListener(this, 0))
        builder.setNegativeButton(R.string.video_room_no, CloseDialogClickListener(this, 1))
        builder.show()
    }

    fun showPleaseWaitDialog() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialog)
        builder.setTitle(R.string.video_room_please_wait)
        builder.setMessage(R.string.video_room_setup)
        // A null listener still lets the button dismiss the dialog, since AlertDialog buttons
        // close it after any listener runs.
        builder.setPositiveButton("OK", null)
        builder.show()
    }
}
