package com.obvono.libraries.video.screens

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.model.OpenTokConfig
import com.obvono.libraries.navigation.NavigationStore
import com.obvono.libraries.video.services.VideoConsultationService
import com.obvono.libraries.video.services.VideoServiceContract
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * The room's state: one video service built for this room with the same three parameters, and the
 * LiveData the room observes, each one fed to the VideoRoomObserver case named in its comment. The
 * page's TurbolinksAdapter calls go to [navigation] through VideoRoomStateObserver.
 */
class VideoConsultationViewModel(
    openTokConfig: OpenTokConfig,
    originUrl: String?,
    turbolinksAdapterCallbacksEnabled: Boolean?,
    val matomoTracker: MatomoLifecycleObserver,
    val navigation: NavigationStore,
    private val logger: LevelLogger
) : ViewModel(), KoinComponent {

    /** A VideoConsultationService; callers cast it to use its controls. */
    val service: VideoServiceContract = get<VideoConsultationService> {
        parametersOf(openTokConfig, originUrl, turbolinksAdapterCallbacksEnabled)
    }

    var isInBackground = false
    val roomState = MutableLiveData<Boolean>()

    /** Case 0: the session ended, true when it dropped. */
    val closeRoom: LiveData<Boolean> = service.closeRoom

    /** Case 1. */
    val torchAvailable: LiveData<Boolean> = service.torchAvailable

    /** Case 2. */
    val doctorName: LiveData<String?> = MutableLiveData(openTokConfig.clinicianName)

    /** Case 3: minutes until the appointment starts. */
    val waitingTime: LiveData<Long> = MutableLiveData(
        Duration.between(LocalDateTime.now(ZoneId.of("Europe/Dublin")), service.appointmentStart).toMinutes()
    )

    /** Case 4. */
    val permissionsRequest: LiveData<Event<Array<String>>> = service.permissionsRequest

    /** Case 5. */
    val permissionsDenied: LiveData<Event<List<String>>> = service.permissionsDenied

    /** Case 6. */
    val sessionInitialised: LiveData<Event<Boolean?>> = service.sessionInitialised

    /** Case 7. */
    val linkExpired: LiveData<Event<Unit>> = service.linkExpired

    /** Case 8: own camera view to add. */
    val publisherView: LiveData<Event<View>> = service.publisherView

    /** Case 9. */
    val publisherViewRemoved: LiveData<Event<View?>> = service.publisherViewRemoved

    /** Case 10. */
    val subscriberViewRemoved: LiveData<Event<View?>> = service.subscriberViewRemoved

    /** Case 11: whether the device is online. */
    val networkError: LiveData<Boolean> = service.networkError

    /** Case 12: clinician's view to add. */
    val subscriberView: LiveData<Event<View>> = service.subscriberViewEvents

    /** Case 13: whether the clinician is in the room. */
    val connectionStatus: LiveData<Event<Boolean?>> = service.connectionStatus

    private val turbolinksObserver = Observer(VideoRoomStateObserver(this, 2))

    init {
        service.turbolinksAdapterEvents.observeForever(turbolinksObserver)
    }

    /**
     * The room is gone for good: the page is no longer told, and the call is left.
     */
    override fun onCleared() {
        logger.info("VIDEO:: VIEW MODEL:: onCleared;")
        service.turbolinksAdapterEvents.removeObserver(turbolinksObserver)
        service.cleanupOpenTok()
    }
}
