/*
 * Pairs a LocalStorageMap of saved credentials with SecureStorage; BiometricClickListener copies
 * KEY_EMAIL and KEY_PASSWORD between the two or clears both.
 */
package com.obvono.libraries.biometrics.localstorage;

import com.obvono.libraries.localstorage.LocalStorageMap;
import com.obvono.libraries.localstorage.SecureStorage;

public final class BiometricCredentialStore {

    public final LocalStorageMap credentialStorage;

    public final SecureStorage preferences;

    public BiometricCredentialStore(LocalStorageMap credentialStorage, SecureStorage preferences) {
        this.credentialStorage = credentialStorage;
        this.preferences = preferences;
    }
}
