package com.obvono.libraries.video.services

import com.obvono.libraries.components.livedata.Event
import com.opentok.android.Connection
import com.opentok.android.Session

/**
 * Index 0 re-emits subscriber presence and index 1 builds the session. Any other value does
 * nothing.
 */
class DelayedTask(private val service: VideoConsultationService, private val index: Int) : Runnable {
    override fun run(): Unit = with(service) {
        when (index) {
            0 -> {
                subscriberPresentEvents.value = Event(subscribers.isNotEmpty())
            }

            1 -> {
                // Each run builds a new session and replaces the field without disconnecting
                // any previous session.
                val newSession = Session.Builder(context, openTokConfig?.apiKey, openTokConfig?.videoSessionId).build()
                logger.info("SESSION: $sessionId")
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
                newSession.setSessionListener(service)
                session = newSession
                // The room hears that the session is set up (its missing-permissions panel goes),
                // then the session connects with the configured token.
                sessionEvents.value = Event(true)
                newSession.connect(openTokConfig?.token)
            }
        }
    }
}
