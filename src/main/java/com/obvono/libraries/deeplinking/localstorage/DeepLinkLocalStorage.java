/*
 * Holds the LocalStorageMap reference it is given; no reading or writing is defined in this class.
 */
package com.obvono.libraries.deeplinking.localstorage;

import com.obvono.libraries.localstorage.LocalStorageMap;

public final class DeepLinkLocalStorage {
    public final LocalStorageMap localStorage;

    public DeepLinkLocalStorage(LocalStorageMap localStorageMap) {
        this.localStorage = localStorageMap;
    }
}
