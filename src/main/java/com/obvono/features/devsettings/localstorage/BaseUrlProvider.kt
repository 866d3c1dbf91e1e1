/*
 * Returns a stored "KEY_BASE_URL" value if present, else the default root path normalized; also
 * exposes preference values as localStorage.
 */
package com.obvono.features.devsettings.localstorage

import com.obvono.libraries.localstorage.LocalStorageMap
import com.obvono.libraries.localstorage.SecureStorage

class BaseUrlProvider(
    private val defaultRootPath: String,

    val preferences: LocalStorageMap,
    val storage: SecureStorage
) {
    // The web view screen reads the preferences' values as localStorage.
    val localStorage: Map<String, String?> get() = preferences.values

    fun getBaseUrl(): String {
        return storage.getStoredValue("KEY_BASE_URL") ?: buildString {
            if (!defaultRootPath.startsWith("http")) {
                append("https://")
            }
            append(defaultRootPath)
            if (!defaultRootPath.endsWith("/")) {
                append("/")
            }
        }
    }
}
