/*
 * Robolectric test of BaseUrlProvider, with the storage and the provider taken from the Koin
 * global container. A URL stored under KEY_BASE_URL must win; otherwise the app URL is used, with
 * https added when it has no scheme and a trailing slash added when it ends without one.
 */
package com.obvono.features.devsettings.localstorage

import com.obvono.libraries.localstorage.LocalStorageMap
import com.obvono.libraries.localstorage.SecureStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseUrlProviderTest {
    @Test
    fun theDevSettingWinsElseTheAppUrlGetsAScheme() {
        val storage = GlobalContext.get().get<SecureStorage>()
        val provider = GlobalContext.get().get<BaseUrlProvider>()
        assertEquals("https://app.clinic.example/", provider.getBaseUrl())
        assertEquals(listOf("https://clinic.example/app/", "http://clinic.example/"),
            listOf("clinic.example/app", "http://clinic.example/").map { BaseUrlProvider(it, LocalStorageMap(), storage).getBaseUrl() })
        // Once the dev setting is stored, the same provider instance must return it exactly as
        // stored.
        storage.putString("KEY_BASE_URL", "http://127.0.0.1:8080/")
        assertEquals("http://127.0.0.1:8080/", provider.getBaseUrl())
    }
}
