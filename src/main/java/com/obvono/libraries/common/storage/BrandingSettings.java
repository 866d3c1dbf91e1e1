/*
 * Writes the branding options as strings into a local-storage map when it is constructed, and
 * keeps that map for later readers. The class stores nothing else.
 */
package com.obvono.libraries.common.storage;

import com.obvono.libraries.localstorage.LocalStorageMap;

import java.util.Map;

public final class BrandingSettings {

    public final LocalStorageMap storage;

    /** The map under the name the main screen reads it by. */
    public final LocalStorageMap getStore() {
        return this.storage;
    }

    public BrandingSettings(Integer logo, Integer rhsLogo, boolean showMenu, boolean alwaysHideMenu, boolean enableFlagSecure, LocalStorageMap localStorageMap) {
        Map entries = localStorageMap.entries;
        this.storage = localStorageMap;
        // A null logo is put as a null value, and a logo of 7 is stored as "7".
        entries.put("KEY_LOGO", logo != null ? String.valueOf(logo.intValue()) : null);
        entries.put("KEY_RHS_LOGO", rhsLogo != null ? String.valueOf(rhsLogo.intValue()) : null);
        // Booleans are stored as the strings "true" or "false".
        entries.put("KEY_SHOW_MENU", String.valueOf(showMenu));
        entries.put("KEY_ALWAYS_HIDE_MENU", String.valueOf(alwaysHideMenu));
        entries.put("KEY_ENABLE_FLAG_SECURE", String.valueOf(enableFlagSecure));
    }
}
