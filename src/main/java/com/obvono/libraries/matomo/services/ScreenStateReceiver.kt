package com.obvono.libraries.matomo.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData

/**
 * Reports the screen turning on (true) and off (false) in [screenOn].
 */
class ScreenStateReceiver : BroadcastReceiver() {

    val screenOn = MutableLiveData<Boolean>()

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> screenOn.value = true
            Intent.ACTION_SCREEN_OFF -> screenOn.value = false
        }
    }
}
