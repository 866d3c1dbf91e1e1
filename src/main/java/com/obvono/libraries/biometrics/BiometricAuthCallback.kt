package com.obvono.libraries.biometrics

import androidx.biometric.s
import androidx.health.connect.client.records.e
import com.obvono.libraries.biometrics.model.Credentials
import com.obvono.libraries.components.livedata.Event

class BiometricAuthCallback(
    private val wrapper: BiometricPromptWrapper
) : e() {

    /**
     * Errors and failures only log; nothing is passed to liveData for them.
     */
    override fun r(errString: CharSequence) {
        wrapper.logger.info("BiometricPromptWrapper:: authenticationError: $errString")
    }

    override fun s() {
        wrapper.logger.info("BiometricPromptWrapper:: authenticationFailed")
    }

    /**
     * Passes an Event to liveData holding Credentials, or null when the stored email or password
     * is missing or blank.
     */
    override fun t(result: s) {
        wrapper.run {
            liveData.i(Event(
                with(storage.preferences) {
                    val email = getStoredValue("KEY_EMAIL")
                    if (email.isNullOrBlank() || getStoredValue("KEY_PASSWORD").isNullOrBlank()) null
                    else Credentials(
                        email = getStoredValue("KEY_EMAIL"),
                        password = getStoredValue("KEY_PASSWORD")
                    )
                }
            ))
        }
    }
}
