/*
 * Wraps a KoinComponent and an index in a zero-argument function that resolves one dependency when
 * invoked. Each invoke looks the instance up again through getKoin().get, so whether calls share
 * one object depends on how that type is defined in the container.
 */
package com.obvono.libraries.common.main

import com.obvono.libraries.healthconnect.HealthConnectCallback
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.common.workers.UrlLimiter
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.SslClientFactory
import org.koin.core.component.KoinComponent

/**
 * Each call resolves one dependency from the component's Koin container, chosen by index. Indexes 0,
 * 3, 4 and anything outside 0–6 all resolve LevelLogger.
 */
class KoinDependencyGetter(private val component: KoinComponent, val index: Int) : () -> Any {
    /**
     * The result is typed Any, so callers must cast it to the type that matches their index; for
     * example, index 5 yields a SessionManager.
     */
    override fun invoke(): Any {
        return when (index) {
            0 -> component.getKoin().get<LevelLogger>()
            1 -> component.getKoin().get<UrlLimiter>()
            2 -> component.getKoin().get<HealthConnectCallback>()
            3 -> component.getKoin().get<LevelLogger>()
            4 -> component.getKoin().get<LevelLogger>()
            5 -> component.getKoin().get<SessionManager>()
            6 -> component.getKoin().get<SslClientFactory>()
            else -> component.getKoin().get<LevelLogger>()
        }
    }
}
