/*
 * Handles the buttons of a BiometricDialog; action decides what happens to the saved login held in
 * the dialog's BiometricCredentialStore. Action 0 copies email and password from the
 * LocalStorageMap into SecureStorage, and action 1 clears both stores. Any other value also clears
 * both stores and stores an opt-out flag. Every branch ends by dismissing the dialog, so it closes
 * whether or not anything was saved.
 */
package com.obvono.libraries.biometrics;

import android.content.SharedPreferences;
import android.view.View;

import com.obvono.libraries.biometrics.localstorage.BiometricCredentialStore;
import com.obvono.libraries.localstorage.LocalStorageMap;
import com.obvono.libraries.localstorage.SecureStorage;

import java.util.Map;

import kotlin.text.StringsKt;

public final class BiometricClickListener implements View.OnClickListener {

    public final int action;

    public final BiometricDialog dialog;

    public BiometricClickListener(BiometricDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // action is fixed when the listener is built, so a given instance always runs the same
        // branch.
        switch (action) {
            case 0: {
                // Copies the stored credentials into preferences when both are present
                BiometricDialog biometricDialog = this.dialog;
                BiometricCredentialStore storage = biometricDialog.storage;
                SecureStorage secureStorage = storage.preferences;
                LocalStorageMap credentialStorage = storage.credentialStorage;
                // Both values must be non-null and not blank; an email of only spaces skips the
                // copy, yet the dialog is still dismissed below.
                String email = credentialStorage.getEntry("KEY_EMAIL");
                if (email != null && !StringsKt.isBlank(email)) {
                    String password = credentialStorage.getEntry("KEY_PASSWORD");
                    if (password != null && !StringsKt.isBlank(password)) {
                        secureStorage.putString("KEY_EMAIL", credentialStorage.getEntry("KEY_EMAIL"));
                        secureStorage.putString("KEY_PASSWORD", credentialStorage.getEntry("KEY_PASSWORD"));
                    }
                }
                biometricDialog.dismiss();
                return;
            }
            case 1: {
                BiometricDialog biometricDialog = this.dialog;
                BiometricCredentialStore storage = biometricDialog.storage;
                Map entries = storage.credentialStorage.entries;
                // The keys are cleared by putting null straight into the entries map.
                entries.put("KEY_EMAIL", null);
                entries.put("KEY_PASSWORD", null);
                SecureStorage secureStorage = storage.preferences;
                // SecureStorage is cleared as well, so neither store keeps the credentials after
                // this action.
                secureStorage.putString("KEY_EMAIL", null);
                secureStorage.putString("KEY_PASSWORD", null);
                biometricDialog.dismiss();
                return;
            }
            // Same clearing as action 1, plus a persistent KEY_DONT_ASK_FOR_BIOMETRICS opt-out,
            // the key BiometricAvailability.isBiometricsAvailable reads.
            default: {
                BiometricDialog biometricDialog = this.dialog;
                SecureStorage secureStorage = biometricDialog.storage.preferences;

                // The opt-out flag is written through the dialog's own preferences object, not
                // through storage.preferences.
                SharedPreferences.Editor edit = biometricDialog.preferences.preferences.getPreferences().edit();
                edit.putBoolean("KEY_DONT_ASK_FOR_BIOMETRICS", true);
                // apply writes to disk asynchronously, but the in-memory SharedPreferences see the
                // flag at once.
                edit.apply();

                biometricDialog.storage.credentialStorage.entries.put("KEY_EMAIL", null);
                biometricDialog.storage.credentialStorage.entries.put("KEY_PASSWORD", null);
                secureStorage.putString("KEY_EMAIL", null);
                secureStorage.putString("KEY_PASSWORD", null);
                biometricDialog.dismiss();
                return;
            }
        }
    }
}
