/*
 * Runs one OpenTok video consultation. Construction reads stored stream ids, parses the
 * appointment time and checks camera and microphone permissions. After a one-second delay it
 * builds and connects a session, publishes the local capturer once connected, and subscribes to
 * every remote stream this device did not publish itself. Results reach the view model as
 * LiveData, mostly one-shot Event wrappers, set through .value, which LiveData only accepts on the
 * main thread. Teardown goes through cleanupOpenTok, and endSession also drops the session and
 * posts the closeRoom flag.
 */
package com.obvono.libraries.video.services

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.components.permissions.PermissionChecker
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.model.OpenTokConfig
import com.obvono.libraries.network.NetworkMonitor
import com.obvono.libraries.video.model.TurbolinksAdapterEvent
import com.obvono.libraries.video.screens.VideoCapturer
import com.obvono.libraries.video.storage.VideoStorage
import com.opentok.android.AudioDeviceManager
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

class VideoConsultationService(
    private val context: Context,
    private val videoStorage: VideoStorage,
    private val permissionChecker: PermissionChecker,
    networkMonitor: NetworkMonitor,
    val logger: LevelLogger,
    val capturer: VideoCapturer,
    val matomoTracker: MatomoLifecycleObserver,
    private val openTokConfig: OpenTokConfig?,
    private val originUrl: String?,
    private val turbolinksAdapterCallbacksEnabled: Boolean?
) : VideoServiceContract,
    Session.SessionListener,
    PublisherKit.PublisherListener,
    SubscriberKit.SubscriberListener {

    /**
     * Stays null until DelayedTask(1) runs, and is null again after endSession; every use goes
     * through ?. so calls made in between do nothing.
     */
    private var session: Session? = null
    var publisher: Publisher? = null
    /**
     * Taken at construction in Dublin time; onError compares against it so that connection
     * timeouts in the first minute are ignored.
     */
    private var createdAt: LocalDateTime = LocalDateTime.now(ZoneId.of("Europe/Dublin"))
    /**
     * switchMap wraps each connected value in a fresh LiveData, so this mirrors the monitor, but
     * its value stays null until something observes it.
     */
    private val networkState = networkMonitor.getConnectedState().switchMap { connected ->
        MutableLiveData(connected)
    }
    private val torchAvailability = capturer.torchAvailability

    /**
     * View Implementation LiveData's
     */
    private val permissionRequests = MutableLiveData<Event<Array<String>>>()
    override val permissionsDenied = MutableLiveData<Event<List<String>>>()
    private val cameraEvents = MutableLiveData<Event<Boolean>>()
    private val linkExpiredEvents = MutableLiveData<Event<Unit>>()
    private val turbolinkEvents = MutableLiveData<Event<TurbolinksAdapterEvent>>()
    private val publisherStreamEvents = MutableLiveData<Event<View>>()
    private val publisherViewRemovedEvents = MutableLiveData<Event<View?>>()
    private val subscriberPresentEvents = MutableLiveData<Event<Boolean?>>()
    override val subscriberViewEvents = MutableLiveData<Event<View>>()
    private val subscriberViewRemovedEvents = MutableLiveData<Event<View?>>()
    /**
     * Carries the dropped flag from endSession: true when an OpenTok error ended the call, false
     * when disconnectTask did.
     */
    private val endSessionEvents = MutableLiveData<Boolean>()
    private val sessionEvents = MutableLiveData<Event<Boolean?>>()

    // The view model reads these through VideoServiceContract; only the service posts to them.
    override val networkError: LiveData<Boolean> get() = networkState
    override val torchAvailable: LiveData<Boolean> get() = torchAvailability
    override val permissionsRequest: LiveData<Event<Array<String>>> get() = permissionRequests
    override val linkExpired: LiveData<Event<Unit>> get() = linkExpiredEvents
    override val turbolinksAdapterEvents: LiveData<Event<TurbolinksAdapterEvent>> get() = turbolinkEvents
    override val publisherView: LiveData<Event<View>> get() = publisherStreamEvents
    override val publisherViewRemoved: LiveData<Event<View?>> get() = publisherViewRemovedEvents
    override val connectionStatus: LiveData<Event<Boolean?>> get() = subscriberPresentEvents
    override val subscriberViewRemoved: LiveData<Event<View?>> get() = subscriberViewRemovedEvents
    override val closeRoom: LiveData<Boolean> get() = endSessionEvents
    override val sessionInitialised: LiveData<Event<Boolean?>> get() = sessionEvents

    /**
     * Subscriber's list
     */
    var audioOnly = false
    var retryEnabled = false
    /**
     * Keyed by stream id, so onStreamDropped can remove the matching subscriber; cleanupOpenTok
     * empties it.
     */
    val subscribers: MutableMap<String, Subscriber> = mutableMapOf()
    /**
     * Only the first remote stream shows its view and presence at once; every later one is delayed
     * by two seconds in onStreamReceived.
     */
    private var isFirstSubscriber = true
    /**
     * Prevent Duplication of Current Call
     */
    private val publishedStreamIds: MutableList<String>
    private val appointmentTime: LocalDateTime
    override val appointmentStart: LocalDateTime get() = appointmentTime

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Ends the Matomo session first, then ends the call with dropped=false.
     */
    private val disconnectTask = Runnable {
        matomoTracker.endSession()
        endSession(false)
    }

    /**
     * Order matters: stored ids and the appointment time must be set before requestPermissions can
     * start the session flow.
     */
    init {
        var formattedDate: LocalDateTime
        // A stored "a;b;c" becomes [a, b, c]; a missing key gives an empty list.
        publishedStreamIds = videoStorage.secureStorage.getStoredValue(KEY_PUBLICATION)?.split(";")
            ?.toMutableList() ?: mutableListOf()
        videoStorage.secureStorage.getStoredValue(KEY_PUBLICATION_TS)?.let {
            val ts = it.toLongOrNull()
            if (ts != null) {
                // 3600000 ms is one hour. Once the last publication is older than that, the stored
                // id list is removed, but the list read above already holds those ids for this
                // instance and the timestamp stays. A timestamp that is not a number leaves
                // everything as it is.
                if (Calendar.getInstance().timeInMillis - ts > 3600000L) {
                    val editor = videoStorage.secureStorage.preferences.edit()
                    editor.remove(KEY_PUBLICATION)
                    editor.apply()
                }
            }
        }

        // Fallback if there is no label or parsing fails: the current Dublin time.
        formattedDate = LocalDateTime.now(ZoneId.of("Europe/Dublin"))

        try {
            val locale = Locale("en", "IE")
            // The 27 skips the length of the prefix, and the text runs up to the first period.
            // Example: a remainder of "14:30 on Monday June 05" splits into [14:30, on, Monday,
            // June, 05], which builds "05/June/<current year> 14:30" and parses to 14:30 on 5
            // June. Any exception, such as a missing token or a one-digit day, keeps the fallback.
            formattedDate =
                openTokConfig?.waitingLabel?.let { label ->
                    label.substring(
                        label.indexOf("Your appointment starts at ") + 27,
                        label.indexOf(".")
                    )
                }?.split(" ")?.let {
                    LocalDateTime.parse(
                        "${it[4]}/${it[3]}/${formattedDate.year} ${it[0]}",
                        DateTimeFormatter.ofPattern(
                            "dd/MMMM/yyyy HH:mm",
                            locale
                        )
                    )
                } ?: formattedDate
        } catch (ex: Exception) {
            // ignore
        }

        this.appointmentTime = formattedDate

        logger.info("VideoConsultationService: init: start")
        requestPermissions()
        logger.info("VideoConsultationService: init: finished")
    }

    /**
     * The publisher is reset while the session is still set, so it can be unpublished. Subscriber
     * listeners are detached before disconnect so no callbacks reach stale subscribers. The
     * session object itself is kept, which lets the publisher onError reconnect it.
     */
    override fun cleanupOpenTok() {
        logger.info("VIDEO:: SERVICE:: cleanupOpentok();")
        resetPublisherStream()
        logger.info("VIDEO:: SERVICE:: resetSubscriberStreams();")
        subscribers.forEach { entry ->
            subscriberViewRemovedEvents.value = Event(entry.value?.view)
            entry.value?.setSubscriberListener(null)
        }

        subscribers.clear()
        session?.disconnect()
    }

    /**
     * Removes any pending disconnectTask first so it cannot run a second end after this one.
     */
    fun endSession(dropped: Boolean) {
        logger.info("VIDEO:: SERVICE:: endSession(); dropped=$dropped")
        handler.removeCallbacks(disconnectTask)
        cleanupOpenTok()
        session = null
        endSessionEvents.value = dropped
    }

    /**
     * Logs nothing when AudioDeviceManager has no device.
     */
    private fun logAudioDeviceState() {
        AudioDeviceManager.getAudioDevice()?.let { audioDevice ->
            logger.info("AudioDeviceManager: bluetoothState=${audioDevice.bluetoothState}; outputMode=${audioDevice.outputMode}")
        }
    }

    /**
     * If any permission is missing, it only posts the request and returns, so it must be called
     * again after a grant to get a session. With nothing missing, the session is scheduled.
     */
    fun requestPermissions() {
        // Handle requesting permissions if needed
        val permissions = permissionChecker.getUngrantedPermissions(REQUIRED_PERMISSIONS)

        if (permissions.isNotEmpty()) {
            permissionRequests.value = Event(permissions.toTypedArray())
            return
        }

        logger.info("VIDEO:: SERVICE:: Session:: event:initialise;")
        // After one second, DelayedTask(1) builds the session and attaches the listeners. It does
        // connect the session as well.
        Handler(Looper.getMainLooper()).postDelayed(DelayedTask(1), 1000)
    }

    /**
     * Does nothing without a publisher. Otherwise it announces the disconnect attempt, stops and
     * unpublishes, stops the capturer, posts the view for removal and detaches the listener so no
     * further publisher callbacks reach this service.
     */
    private fun resetPublisherStream() {
        logger.info("VIDEO:: SERVICE:: resetPublisherStream();")
        publisher?.let { pub ->
            sendTurbolinksAdapterEvent("onDisconnectAttempt", openTokConfig?.onDisconnectAttemptUrl)
            pub.onStop()
            session?.unpublish(pub)
            capturer.stopCapture()
            pub.let {
                publisherViewRemovedEvents.value = Event(it.view)
            }
            pub.setPublisherListener(null)
            publisher = null
        }
    }

    private fun sendTurbolinksAdapterEvent(method: String, param: String?) {
        logger.info("VIDEO:: SERVICE:: sendTurbolinksAdapterEvent();")
        // The event is sent whenever turbolinksAdapterCallbacksEnabled is non-null, whether it is true or false, and
        // originUrl is set. A missing URL is sent as "".
        if (turbolinksAdapterCallbacksEnabled != null) {
            originUrl?.let {
                turbolinkEvents.value =
                    Event(TurbolinksAdapterEvent(method = method, param = param ?: "", originUrl = it))
            }
        }
    }

    /**
     * Resetting first means a reconnect never leaves an earlier publisher running next to the new
     * one. The view is posted before publish so the room can place it.
     */
    override fun onConnected(session: Session) {
        logger.info("VIDEO:: SERVICE:: Session:: event:Connected; sessionId=${session.sessionId};")
        logAudioDeviceState()
        sendTurbolinksAdapterEvent("onConnectAttempt", openTokConfig?.onConnectAttemptUrl)
        resetPublisherStream()
        // init publisher
        val newPublisher = Publisher.Builder(context).capturer(capturer).build()
        newPublisher.setPublisherListener(this)
        newPublisher.renderer.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL")
        publisherStreamEvents.value = Event(newPublisher.view)
        session.publish(newPublisher)
        // For audio-only calls, the publisher view is emitted again 100 ms later on
        // publisherViewRemovedEvents.
        if (audioOnly) {
            Handler(Looper.getMainLooper()).postDelayed(PublisherViewHandlerRunnable(newPublisher), 100)
        }
        publisher = newPublisher
    }

    override fun onDisconnected(session: Session) {
        logger.info("VIDEO:: SERVICE:: Session:: event:Disconnected; sessionId=${session.sessionId};")
        logAudioDeviceState()
        sendTurbolinksAdapterEvent("stoppedPublishingVideoConsultation", openTokConfig?.publishingStopUrl)
    }

    /**
     * TokenExpired tracks the event and posts linkExpired. SessionStateFailed is ignored.
     * SessionDisconnected ends the call as dropped. Any other code is only tracked.
     */
    override fun onError(session: Session, opentokError: OpentokError) {
        logger.info("VIDEO:: SERVICE:: Session:: event:Error; errorDomain=${opentokError.errorDomain}; errorCode=${opentokError.errorCode}; message='${opentokError.message}'; sessionId=${session.sessionId}")
        logAudioDeviceState()
        when (opentokError.errorCode) {
            OpentokError.ErrorCode.TokenExpired -> {
                matomoTracker.logger.info("MATOMO: VC Link Expired Alert")
                matomoTracker.tracker.trackEvent(0, "VC", "Link Expired Alert")
                linkExpiredEvents.value = Event(Unit)
            }

            // Example: a timeout 45 s after createdAt is ignored; one at 90 s with the network
            // state true or null calls endSession(true).
            OpentokError.ErrorCode.SessionConnectionTimeout -> {
                // A null network state counts as connected. Only an explicit false stops a timeout
                // from ending the session. A timeout within the first minute after createdAt is
                // also ignored.
                if (networkState.value != false &&
                    LocalDateTime.now(ZoneId.of("Europe/Dublin"))
                        .isAfter(createdAt.plusMinutes(1))
                ) {
                    endSession(true)
                }
            }

            OpentokError.ErrorCode.SessionStateFailed -> {
            }

            OpentokError.ErrorCode.SessionDisconnected -> endSession(true)
            else -> {
                matomoTracker.logger.info("MATOMO: VC Other Expired Alert")
                matomoTracker.tracker.trackEvent(0, "VC", "Other Expired Alert")
            }
        }
    }

    /**
     * Appends the id both in memory and in storage. For example, a stored "a;b" with a new id "c"
     * becomes "a;b;c". The timestamp is refreshed on every publication, so the one-hour expiry in
     * init counts from the latest one.
     */
    override fun onStreamCreated(publisherKit: PublisherKit, stream: Stream) {
        logger.info("VIDEO:: SERVICE:: Publisher:: event:StreamCreated; streamId=${stream.streamId};")
        logAudioDeviceState()
        sendTurbolinksAdapterEvent("startedPublishingVideoConsultation", openTokConfig?.publishingStartUrl)
        logger.info("VIDEO:: SERVICE:: Publisher:: event:StreamCreated; TurbolinkAdapterEvent completed;")
        this.publishedStreamIds.add(stream.streamId)
        logger.info("VIDEO:: SERVICE:: Publisher:: event:StreamCreated; previous Ids variable list updated;")
        var idList = stream.streamId
        videoStorage.secureStorage.getStoredValue(KEY_PUBLICATION)?.let { storedIds ->
            idList = storedIds + ";" + idList
        }
        videoStorage.secureStorage.putString(KEY_PUBLICATION_TS, Calendar.getInstance().timeInMillis.toString())
        videoStorage.secureStorage.putString(KEY_PUBLICATION, idList)
        logger.info("VIDEO:: SERVICE:: Publisher:: event:StreamCreated; previous Ids storage updated;")
    }

    override fun onStreamDestroyed(publisherKit: PublisherKit, stream: Stream) {
        logger.info("VIDEO:: SERVICE:: Publisher:: event:StreamDestroyed; streamId=${stream.streamId}")
        logAudioDeviceState()
        sendTurbolinksAdapterEvent("stoppedPublishingVideoConsultation", openTokConfig?.publishingStopUrl)
    }

    /**
     * An unknown stream id removes nothing, but presence is still posted, false once the map is
     * empty.
     */
    override fun onStreamDropped(session: Session, stream: Stream) {
        logger.info("VIDEO:: SERVICE:: Session:: event:StreamDropped; streamId=${stream.streamId} sessionId=${session.sessionId};")
        logAudioDeviceState()
        val streamId = stream.streamId
        val subs = subscribers.remove(streamId)
        subs?.let {
            subscriberViewRemovedEvents.value = Event(it.view)
            session.unsubscribe(it)
        }
        subscriberPresentEvents.value = Event(subscribers.isNotEmpty())
    }

    override fun onStreamReceived(session: Session, stream: Stream) {
        logAudioDeviceState()

        // Streams from this device's earlier publications, kept across restarts, are skipped.
        if (this.publishedStreamIds.contains(stream.streamId)) {
            logger.info("VIDEO:: SERVICE:: Session:: event:StreamReceived; streamId=${stream.streamId} previous publication connected.... ignore")
        } else {
            logger.info("VIDEO:: SERVICE:: Session:: event:StreamReceived; streamId=${stream.streamId} subscriber connected.... sessionId=${session.sessionId};")
            val streamId = stream.streamId
            val subscriber = Subscriber.Builder(context, stream).build()
            subscriber.setSubscriberListener(this)
            subscriber.renderer.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL")

            if (audioOnly) {
                subscriber.subscribeToAudio = false
            }

            // The first subscriber's view and presence are posted at once. Later ones get both two
            // seconds after subscribe, through SubscriberViewHandlerRunnable and DelayedTask(0).
            if (!isFirstSubscriber) {
                Handler(Looper.getMainLooper()).postDelayed(SubscriberViewHandlerRunnable(subscriber), 2000)
            } else {
                subscriberViewEvents.value = Event(subscriber.view)
            }

            session.subscribe(subscriber)
            subscribers[streamId] = subscriber

            if (!isFirstSubscriber) {
                Handler(Looper.getMainLooper()).postDelayed(DelayedTask(0), 2000)
            } else {
                subscriberPresentEvents.value = Event(subscribers.isNotEmpty())
            }

            isFirstSubscriber = false
        }
    }

    override fun onDisconnected(subscriberKit: SubscriberKit) {
        logger.info("VIDEO:: SERVICE:: Subscriber:: event:Disconnected; streamId=${subscriberKit.stream.streamId}")
        logAudioDeviceState()
    }

    /**
     * For PublisherTimeout or SessionDisconnected it tears down the publisher and subscribers,
     * then reconnects the same session with the token; the next onConnected builds a fresh
     * publisher.
     */
    override fun onError(publisherKit: PublisherKit, error: OpentokError) {
        logger.info("VIDEO:: SERVICE:: Publisher:: event:Error; errorDomain=${error.errorDomain}; errorCode=${error.errorCode}; message='${error.message}'")
        logAudioDeviceState()
        if (error.errorCode == OpentokError.ErrorCode.PublisherTimeout ||
            error.errorCode == OpentokError.ErrorCode.SessionDisconnected
        ) {
            cleanupOpenTok()
            logger.info("VIDEO:: SERVICE:: Publisher:: event:Error; reconnecting")
            session?.connect(openTokConfig?.token)
        }
    }

    override fun onConnected(subscriberKit: SubscriberKit) {
        logger.info("VIDEO:: SERVICE:: Subscriber:: event:Connected; streamId=${subscriberKit.stream.streamId}")
        logAudioDeviceState()
    }

    override fun onError(subscriberKit: SubscriberKit, error: OpentokError) {
        logger.info("VIDEO:: SERVICE:: Subscriber:: event:Error; errorDomain=${error.errorDomain}; errorCode=${error.errorCode}; message='${error.message}'")
        logAudioDeviceState()
    }

    /**
     * Index 0 re-posts subscriber presence and index 1 builds and connects the session; any other
     * index does nothing.
     */
    private inner class DelayedTask(private val index: Int) : Runnable {
        override fun run() {
            when (index) {
                0 -> {
                    subscriberPresentEvents.value = Event(subscribers.isNotEmpty())
                }

                1 -> {
                    // A null config passes null apiKey and session id to the builder.
                    val newSession = Session.Builder(context, openTokConfig?.apiKey, openTokConfig?.videoSessionId).build()
                    logger.info("SESSION: $originUrl")
                    // set session listener
                    val streamPropertiesListener = StreamPropertiesLogger()
                    newSession.setStreamPropertiesListener(streamPropertiesListener)
                    newSession.setConnectionListener(object : Session.ConnectionListener {
                        override fun onConnectionCreated(source: Session?, connection: Connection?) {
                            logger.info("Connection Created; connectionId=${connection?.connectionId}")
                        }

                        override fun onConnectionDestroyed(source: Session?, connection: Connection?) {
                            logger.info("Connection Destroyed; connectionId=${connection?.connectionId}")
                        }
                    })
                    // The service receives the session callbacks (onConnected, onStreamReceived
                    // and the others) from here on.
                    newSession.setSessionListener(this@VideoConsultationService)
                    session = newSession
                    // The room hears that the session is set up (its missing-permissions panel goes),
                    // then the session connects with the configured token.
                    sessionEvents.value = Event(true)
                    newSession.connect(openTokConfig?.token)
                }
            }
        }
    }

    /** DelayedTask [index] for a caller outside the service. */
    fun delayedTask(index: Int): Runnable = DelayedTask(index)

    /**
     * Posted 100 ms after publishing in audio-only mode; it captures the publisher so that view is
     * the one posted.
     */
    private inner class PublisherViewHandlerRunnable(private val pub: Publisher) : Runnable {
        override fun run() {
            publisherViewRemovedEvents.value = Event(pub.view)
        }
    }

    /**
     * Captures the subscriber so its view is the one posted after the two-second delay.
     */
    private inner class SubscriberViewHandlerRunnable(private val sub: Subscriber) : Runnable {
        override fun run() {
            subscriberViewEvents.value = Event(sub.view)
        }
    }

    companion object {
        /**
         * These storage keys link init and onStreamCreated: the id list is joined with ";" and the
         * timestamp is in epoch milliseconds.
         */
        private const val KEY_PUBLICATION = "KEY_PUBLICATION"
        private const val KEY_PUBLICATION_TS = "KEY_PUBLICATION_TS"

        /**
         * Checked in requestPermissions; every one of them must be granted before the session is
         * built.
         */
        private val REQUIRED_PERMISSIONS = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
    }
}
