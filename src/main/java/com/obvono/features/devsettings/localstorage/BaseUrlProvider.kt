package com.obvono.features.devsettings.localstorage

import com.obvono.libraries.localstorage.LocalStorageMap
import com.obvono.libraries.localstorage.SecureStorage

class BaseUrlProvider(
    private val defaultRootPath: String,

    val preferences: LocalStorageMap,
    val storage: SecureStorage
) {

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
