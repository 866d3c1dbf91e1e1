/*
 * Service that watches screen on/off broadcasts through AppBroadcastReceiver. On each change to
 * screen off, it calls dispatch and then clearAllData on the Matomo tracker. The tracker is taken
 * from the MatomoLifecycleObserver that Koin injects.
 */
package com.obvono.libraries.matomo.services

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.appcompat.app.AppBroadcastReceiver
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class AEScreenOnOffService : Service(), KoinComponent {

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? {return null}

    private var screenReceiver: AppBroadcastReceiver? = null
    /**
     * Starts true: the service is started while the screen is on, so its first "off" goes on.
     */
    private var screenOn: Boolean = true

    private val matomo by inject<MatomoLifecycleObserver>()
    private val logger by inject<LevelLogger>()

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON).apply {
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        screenReceiver = AppBroadcastReceiver(4)
        // Android delivers screen on/off broadcasts only to receivers registered at runtime, not
        // to receivers declared in the manifest.
        registerReceiver(screenReceiver, filter)
        screenReceiver?.screenState?.observeForever {
            // A value equal to the stored screenOn exits early. Example: with screenOn true, a
            // false is stored and triggers the flush, while a second false is ignored.
            screenOn = it.takeIf { value -> value != screenOn } ?: return@observeForever
            if(!screenOn) matomo.tracker.run { dispatch().also { clearAllData() } }
        }
    }

    override fun onDestroy() {
        // The receiver is unregistered only if onCreate created it.
        screenReceiver?.let { unregisterReceiver(it) }
    }

}
