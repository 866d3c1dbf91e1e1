package com.obvono.libraries.biometrics

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.obvono.libraries.biometrics.localstorage.BiometricAvailability
import com.obvono.libraries.biometrics.localstorage.BiometricCredentialStore
import com.obvono.libraries.biometrics.model.Credentials
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.logging.LevelLogger

/**
 * storage and logger are public because BiometricAuthenticationCallback reads them through this wrapper.
 * context and activity are public because WebFragmentCallback builds the prompt from them, and it
 * reads preferences and storage.
 */
class BiometricPromptWrapper(
    val context: Context,
    val storage: BiometricCredentialStore,
    val preferences: BiometricAvailability,
    val logger: LevelLogger,
    val activity: FragmentActivity
) {
    /**
     * Its Event holds null Credentials when stored email or password is absent or blank.
     */
    val liveData = MutableLiveData<Event<Credentials?>>()
}
