package com.obvono.libraries.deeplinking.localstorage;

import com.obvono.libraries.localstorage.LocalStorageMap;

/**
 * Wraps the given map and holds no other state.
 */
public final class DeepLinkLocalStorage {
    public final LocalStorageMap localStorage;

    /** The map under the name the video-call message reads it by. */
    public final LocalStorageMap getPreferences() {
        return this.localStorage;
    }

    public DeepLinkLocalStorage(LocalStorageMap localStorageMap) {
        this.localStorage = localStorageMap;
    }

    /**
     * The map under the name the web screen reads it by.
     */
    public final LocalStorageMap getStorage() {
        return this.localStorage;
    }
}
