/*
 * Checks UrlResolver.resolveUrl against a fixed base host: a path with a fragment is joined onto
 * the base URL, and an absolute URL with its own host and query comes back unchanged. Robolectric
 * runs a plain Application here, and BaseUrlProvider is built by hand over fresh storage.
 */
package com.obvono.libraries.navigation.utils

import android.app.Application
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.localstorage.LocalStorageMap
import com.obvono.libraries.localstorage.SecureStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UrlResolverTest {
    private val resolver = UrlResolver(
        BaseUrlProvider("app.clinic.example", LocalStorageMap(), SecureStorage(RuntimeEnvironment.getApplication()))
    )

    @Test
    fun relativePathAndFragmentGoOntoTheBaseUrl_fullUrlsStayAsTheyAre() {
        // The base's trailing slash and the path's leading slash give a single slash.
        assertEquals("https://app.clinic.example/profile#top", resolver.resolveUrl("/profile#top", "https://app.clinic.example/"))
        assertEquals("https://other.example/a?b=1", resolver.resolveUrl("https://other.example/a?b=1", "https://app.clinic.example/"))
    }
}
