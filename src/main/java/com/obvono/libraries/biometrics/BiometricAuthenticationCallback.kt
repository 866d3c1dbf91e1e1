/*
 * Handles BiometricPrompt results for a BiometricPromptWrapper. Errors and failed attempts are
 * only logged, so the wrapper's liveData receives nothing for them. A success reads the stored
 * email and password and posts an Event holding Credentials, or null when either value is blank.
 */
package com.obvono.libraries.biometrics

import androidx.biometric.BiometricPrompt
import com.obvono.libraries.biometrics.model.Credentials
import com.obvono.libraries.components.livedata.Event

class BiometricAuthenticationCallback(
    private val wrapper: BiometricPromptWrapper
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        wrapper.logger.info("BiometricPromptWrapper:: authenticationError: $errString")
    }

    override fun onAuthenticationFailed() {
        wrapper.logger.info("BiometricPromptWrapper:: authenticationFailed")
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        wrapper.run {
            // postValue can be called from any thread; observers receive the value on the main
            // thread.
            liveData.postValue(Event(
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
