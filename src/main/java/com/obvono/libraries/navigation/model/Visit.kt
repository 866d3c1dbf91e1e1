/*
 * Describes a requested navigation in which every field is optional with a default, and derives
 * its target URL from location and baseURL.
 */
package com.obvono.libraries.navigation.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Visit(
    val location: String? = null,
    val action: String = "advance",
    val fullReload: Boolean = false,
    val authenticateBeforeLoad: Boolean = false,
    val authenticationCodeProvider: String? = null,
    val turbolinksEnabled: Boolean = false,
    val openInBrowser: Boolean = false,
    val baseURL: String? = null
) {

    /**
     * Returns null without calling resolve when location is null, and passes baseURL along even
     * when it is null.
     */
    fun resolveUrl(): String? {
        return location?.let { NavigationDefaults.utils.resolve(it, baseURL) }
    }

    /** The resolved URL, as resolveUrl gives it. */
    val url: String? get() = resolveUrl()
}
