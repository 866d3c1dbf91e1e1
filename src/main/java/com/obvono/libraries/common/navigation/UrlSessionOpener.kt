/*
 * Requests an authentication code for the stored user session before a URL is opened, and cancels
 * that request when the lifecycle owner stops. openUrl builds a fresh AuthCodeApi and reads the
 * session's cookie id and value. If both are present, it queues a non-cached request to the base
 * URL's authentication_codes endpoint with the provider as a query parameter; otherwise it reports
 * failure at once through the wrapped callback. The latest AuthCodeApi is kept in session so that
 * closeSession, which onStop calls, can cancel its in-flight request.
 */
package com.obvono.libraries.common.navigation

import android.webkit.ValueCallback
import androidx.health.platform.client.impl.b
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.common.turbo.fragments.DelegatingCallback
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.navigation.utils.UrlResolver
import com.obvono.libraries.session.apis.AuthCodeApi
import com.obvono.libraries.session.apis.base.ApiRequest
import org.koin.core.context.GlobalContext

/**
 * A class which checks if there is an active session and opens url.
 */
class UrlSessionOpener(
    lifecycleOwner: LifecycleOwner,
    private val provider: String,
) : DefaultLifecycleObserver {
    /**
     * Holds the AuthCodeApi from the latest openUrl call; it is null before the first call and
     * after closeSession.
     */
    private var session: AuthCodeApi? = null
    private val utils = GlobalContext.get().get<UrlResolver>()

    init {
        // Registering in the constructor means onStop reaches this object without callers wiring
        // it up.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private companion object {
        /**
         * Resolved from Koin on every access, not cached.
         */
        val logger: LevelLogger
            get() = GlobalContext.get().get<LevelLogger>()
    }

    /**
     * Both steps tolerate a null session, so calling this before openUrl or twice in a row has no
     * further effect.
     */
    fun closeSession() {
        session?.request?.cancel()
        session = null
    }

    fun openUrl(url: String, callback: ValueCallback<String>?) {
        logger.info("open=perform url='$url'")
        val wrapped = b(8, callback, url)
        val session = AuthCodeApi()
        val userSession = with(session.sessionManager) {
            getSession()
        }
        val cookieValue = userSession.cookieValue
        val cookieId = userSession.cookieId
        // Both cookie id and value must be non-null; if either is missing, no network call is made
        // and the failure branch runs.
        if (cookieId != null && cookieValue != null) {
            session.logger.info("authCodeStatus=requesting $cookieId\u2026")
            // The path is appended directly to the base URL, so the base must end with a slash for
            // the request URL to be well formed.
            val endpointUrl = "${GlobalContext.get().get<BaseUrlProvider>().getBaseUrl()}api/v1/authentication_codes/new.json?provider=$provider"
            val request = ApiRequest(
                0,
                endpointUrl,
                userSession,
                DelegatingCallback(session, wrapped),
                b(7, session, wrapped),
            )
            // With caching off, each call fetches a new code instead of reusing a stored response.
            request.setShouldCache(false)
            // Stored on the AuthCodeApi so that closeSession can reach and cancel it later.
            session.request = request
            session.sslClientFactory
                .getRequestQueue()
                .add(request)
        }
        else {
            session.logger.error("authCodeStatus=noSession")
            // The wrapped callback is told at once, with a null code and false, that no session
            // exists.
            wrapped.onAuthCode(null, false)
        }
        // Kept on both branches; on the no-session branch its request stays unset.
        this.session = session
    }

    override fun onStop(owner: LifecycleOwner) {
        // When the owner stops, the pending auth-code request is cancelled.
        closeSession()
    }
}
