package com.obvono.libraries.session.localstorage

import com.obvono.libraries.localstorage.LocalStorageMap
import com.obvono.libraries.localstorage.SecureStorage

/**
 * The session's two stores: [localStorage] (also read as [cache]), the in-memory map (SSL-pinning
 * settings, the web session cookie), and [storage] (also read as [secureStorage]), the encrypted
 * preferences (KEY_COOKIE_ID, KEY_COOKIE_VALUE).
 */
class SessionStorage(
    @JvmField val localStorage: LocalStorageMap,
    @JvmField val storage: SecureStorage
) {
    val cache: LocalStorageMap get() = localStorage
    val secureStorage: SecureStorage get() = storage
    val prefs: SecureStorage get() = storage
}
