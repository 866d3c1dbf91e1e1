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
    val appointmentTime: LocalDateTime

    /** Camera and microphone permissions still to ask for. */
    val permissionRequests: LiveData<Event<Array<String>>>

    /** Permissions the user denied. */
    val reconnectEvents: LiveData<Event<List<String>>>
    val linkExpiredEvents: LiveData<Event<Unit>>

    /** The page's TurbolinksAdapter calls. */
    val turbolinkEvents: LiveData<Event<TurbolinksAdapterEvent>>

    /** Own camera view to add. */
    val publisherStreamEvents: LiveData<Event<View>>

    /** Own camera view to remove. */
    val publisherViewEvents: LiveData<Event<View?>>

    /** Whether the clinician's stream is there. */
    val subscriberPresentEvents: LiveData<Event<Boolean?>>

    /** Clinician's view to add. */
    val subscriberViewEvents: LiveData<Event<View>>

    /** Clinician's view to remove. */
    val subscriberViewRemovedEvents: LiveData<Event<View?>>

    /** The session ended; true when it dropped. */
    val endSessionEvents: LiveData<Boolean>
    val sessionEvents: LiveData<Event<Boolean?>>
    val networkState: LiveData<Boolean>
    val torchAvailability: LiveData<Boolean>

    /** Unpublishes, releases the subscribers and disconnects the session. */
    fun cleanupOpenTok()
}
