package com.obvono.libraries.biometrics

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.O
import com.obvono.libraries.biometrics.localstorage.BiometricAvailability
import com.obvono.libraries.biometrics.localstorage.BiometricCredentialStore
import com.obvono.libraries.biometrics.model.Credentials
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.logging.LevelLogger

/**
 * storage and logger are public because BiometricAuthCallback reads them through this wrapper.
 */
class BiometricPromptWrapper(
    private val context: Context,
    val storage: BiometricCredentialStore,
    private val preferences: BiometricAvailability,
    val logger: LevelLogger,
    private val activity: FragmentActivity
) {
    /**
     * Its Event holds null Credentials when stored email or password is absent or blank.
     */
    val liveData = O<Event<Credentials?>>()
}
