package com.obvono.libraries.video.services

import android.view.View
import androidx.lifecycle.LiveData
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.video.model.TurbolinksAdapterEvent
import java.time.LocalDateTime

/**
 * What the room's view model reads from the video service: the appointment time and the events
 * the room screen and the page react to.
 */
interface VideoServiceContract {
    /** Start of the appointment (Europe/Dublin), read from the configuration's waiting label. */
    val appointmentStart: LocalDateTime

    /** Camera and microphone permissions still to ask for. */
    val permissionsRequest: LiveData<Event<Array<String>>>

    /** Permissions the user denied. */
    val permissionsDenied: LiveData<Event<List<String>>>
    val linkExpired: LiveData<Event<Unit>>

    /** The page's TurbolinksAdapter calls. */
    val turbolinksAdapterEvents: LiveData<Event<TurbolinksAdapterEvent>>

    /** Own camera view to add. */
    val publisherView: LiveData<Event<View>>

    /** Own camera view to remove. */
    val publisherViewRemoved: LiveData<Event<View?>>

    /** Whether the clinician's stream is there. */
    val connectionStatus: LiveData<Event<Boolean?>>

    /** Clinician's view to add. */
    val subscriberViewEvents: LiveData<Event<View>>

    /** Clinician's view to remove. */
    val subscriberViewRemoved: LiveData<Event<View?>>

    /** The session ended; true when it dropped. */
    val closeRoom: LiveData<Boolean>
    val sessionInitialised: LiveData<Event<Boolean?>>
    val networkError: LiveData<Boolean>
    val torchAvailable: LiveData<Boolean>

    /** Unpublishes, releases the subscribers and disconnects the session. */
    fun cleanupOpenTok()
}
