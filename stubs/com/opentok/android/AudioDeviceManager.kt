// Stand-in for the video-session SDK's audio device access (package com.opentok.android), written from the app's
// callers (AudioDeviceManager.getAudioDevice()?.bluetoothState / outputMode). It is not the vendor's code.
// The first Session built installs a device over the system AudioManager; before that there is none (null).
package com.opentok.android

import android.content.Context
import android.media.AudioManager

object AudioDeviceManager {
    @Volatile private var device: BaseAudioDevice? = null

    @JvmStatic
    fun getAudioDevice(): BaseAudioDevice? = device

    internal fun install(context: Context) {
        if (device == null) device = BaseAudioDevice(context.applicationContext)
    }
}

/** Reads the routing from the system AudioManager each time it is asked. */
class BaseAudioDevice internal constructor(private val context: Context) {

    enum class BluetoothState { Connected, Disconnected }
    enum class OutputMode { SpeakerPhone, Handset }

    private val audioManager get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Suppress("DEPRECATION")
    val bluetoothState: BluetoothState
        get() = if (audioManager.isBluetoothScoOn) BluetoothState.Connected else BluetoothState.Disconnected

    val outputMode: OutputMode
        get() = if (audioManager.isSpeakerphoneOn) OutputMode.SpeakerPhone else OutputMode.Handset
}
