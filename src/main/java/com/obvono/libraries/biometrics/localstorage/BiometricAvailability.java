/*
 * Decides whether to offer biometric login: the user must not have opted out, and the device must
 * accept weak biometrics.
 */
package com.obvono.libraries.biometrics.localstorage;

import android.content.Context;

import androidx.biometric.BiometricManager;

import com.obvono.libraries.localstorage.SecureStorage;

public final class BiometricAvailability {

    public final Context context;

    public final SecureStorage preferences;

    public BiometricAvailability(Context context, SecureStorage preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public final boolean isBiometricsAvailable() {
        // A missing flag reads as false, so users who were never asked count as allowed.
        boolean canUseBiometrics = !preferences.getPreferences().getBoolean("KEY_DONT_ASK_FOR_BIOMETRICS", false);
        // The device is checked only when the user has not opted out; any status other than
        // BIOMETRIC_SUCCESS gives false.
        return canUseBiometrics && BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
