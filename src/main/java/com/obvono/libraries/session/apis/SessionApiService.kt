package com.obvono.libraries.session.apis

import androidx.lifecycle.MutableLiveData
import com.android.volley.Request
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.network.NetworkMonitor
import com.obvono.libraries.session.apis.base.ApiRequest
import com.obvono.libraries.session.localstorage.SessionStorage
import com.obvono.libraries.session.model.UserSession

/**
 * Asks the server whether the stored session cookie is still authenticated. The answer lands in
 * [sessionState] through [SessionCheckListener].
 */
class SessionApiService(
    val logger: LevelLogger,
    val networkMonitor: NetworkMonitor,
    private val api: SessionApi,
    private val storage: SessionStorage
) {

    companion object {
        const val SESSION_CHECK_PATH = "api/v1/member_sessions/check.json"
    }

    /**
     * true while the server reports the session authenticated, false once it does not; null before
     * the first answer.
     */
    val sessionState = MutableLiveData<Boolean>()

    fun checkSession() {
        val cookieId = storage.storage.getStoredValue("KEY_COOKIE_ID")
        val cookieValue = storage.storage.getStoredValue("KEY_COOKIE_VALUE")
        // Without both cookie values there is no session to check, so nothing is sent.
        if (cookieId == null || cookieValue == null) {
            logger.info("SERVER SIDE SESSION CHECK:: no cookie values found")
            return
        }
        val listener = SessionCheckListener(this)
        val request = ApiRequest(
            Request.Method.GET,
            api.environment.getBaseUrl() + SESSION_CHECK_PATH,
            UserSession(cookieId, cookieValue),
            listener,
            listener
        )
        request.setShouldCache(false)
        api.volley.getRequestQueue().add(request)
    }
}
