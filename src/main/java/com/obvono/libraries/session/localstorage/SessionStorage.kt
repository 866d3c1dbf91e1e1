package com.obvono.libraries.session.localstorage

import com.obvono.libraries.localstorage.LocalStorageMap
import com.obvono.libraries.localstorage.SecureStorage

/**
 * The session's two stores: [localStorage], the in-memory map (SSL-pinning
 * settings, the web session cookie), and [storage], the encrypted
 * preferences (KEY_COOKIE_ID, KEY_COOKIE_VALUE).
 */
class SessionStorage(
    @JvmField val localStorage: LocalStorageMap,
    @JvmField val storage: SecureStorage
)
