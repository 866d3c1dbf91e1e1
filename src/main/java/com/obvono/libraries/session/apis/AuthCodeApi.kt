package com.obvono.libraries.session.apis

import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.SslClientFactory
import com.obvono.libraries.session.apis.base.ApiRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * One auth-code request for a hosted-app link: the session cookies come from [sessionManager], the
 * request goes out on [sslClientFactory]'s queue and is kept in [request] so it can be cancelled.
 */
class AuthCodeApi : KoinComponent {
    val sessionManager: SessionManager by inject()
    val logger: LevelLogger by inject()
    val sslClientFactory: SslClientFactory by inject()
    var request: ApiRequest? = null
}
