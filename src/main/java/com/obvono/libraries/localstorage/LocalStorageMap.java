package com.obvono.libraries.localstorage;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalStorageMap {

    public final LinkedHashMap entries = new LinkedHashMap();

    /**
     * Returns null for an absent key; a value that is not a String throws ClassCastException.
     */
    public final String getEntry(final String key) {
        return (String) this.entries.get(key);
    }

    /**
     * The same entries, as a map of Strings, under the name most callers use: values.
     */
    public final Map<String, String> getValues() {
        return this.entries;
    }
}
