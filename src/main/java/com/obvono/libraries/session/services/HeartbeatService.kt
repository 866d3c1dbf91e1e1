package com.obvono.libraries.session.services

import android.content.Context
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.session.apis.SessionApiService

/**
 * Checks the server-side session every [HEARTBEAT_INTERVAL_MS] once [start] runs (SessionManager
 * starts it after a login and removes [heartbeatRunnable] from [handler] on logout). An answer of
 * not authenticated is posted to [sessionExpired]; an authenticated one to [sessionEvent].
 */
class HeartbeatService(
    context: Context,
    @JvmField val logger: LevelLogger,
    val sessionApiService: SessionApiService
) {

    companion object {
        const val HEARTBEAT_INTERVAL_MS = 60_000L
    }

    @JvmField val sessionExpired = MutableLiveData<Event<Unit>>()
    @JvmField val sessionEvent = MutableLiveData<Event<Unit>>()

    @JvmField val handler = Handler(context.mainLooper)

    @JvmField val heartbeatRunnable: Runnable = object : Runnable {
        override fun run() {
            logger.verbose("HEARTBEAT SERVICE:: check")
            sessionApiService.checkSession()
            handler.postDelayed(this, HEARTBEAT_INTERVAL_MS)
        }
    }

    init {
        sessionApiService.sessionState.observeForever { authenticated ->
            when (authenticated) {
                false -> sessionExpired.value = Event(Unit)
                true -> sessionEvent.value = Event(Unit)
                null -> Unit
            }
        }
    }

    /**
     * Runs on the main thread. A new login has no answer yet, so the last one is cleared; the first
     * check goes out at once.
     */
    fun start() {
        logger.info("HEARTBEAT SERVICE:: start")
        handler.removeCallbacks(heartbeatRunnable)
        sessionApiService.sessionState.value = null
        handler.post(heartbeatRunnable)
    }
}
