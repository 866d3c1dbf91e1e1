package com.obvono.libraries.session.apis

import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.network.NetworkMonitor
import com.obvono.libraries.session.SslClientFactory

/**
 * What the server-side logout needs: the base URL ([environment]), the request queue ([volley]),
 * a logger and the network state logged with its errors.
 */
class SessionApi(
    val logger: LevelLogger,
    val network: NetworkMonitor,
    val environment: BaseUrlProvider,
    val volley: SslClientFactory
)
