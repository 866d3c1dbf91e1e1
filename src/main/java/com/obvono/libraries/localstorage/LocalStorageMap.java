package com.obvono.libraries.localstorage;

import java.util.LinkedHashMap;

public final class LocalStorageMap {

    public final LinkedHashMap entries = new LinkedHashMap();

    /**
     * Returns null for an absent key; a value that is not a String throws ClassCastException.
     */
    public final String getEntry(final String key) {
        return (String) this.entries.get(key);
    }
}
