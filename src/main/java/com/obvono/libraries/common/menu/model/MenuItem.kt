package com.obvono.libraries.common.menu.model

import com.obvono.libraries.navigation.model.Visit
import com.squareup.moshi.JsonClass

/**
 * KotlinModel for a menu item from JSON
 *
 * @property type type enum tells what type of menu item to render.
 * @property title the name to be shown on the menu or section
 * @property action action of the item
 * @property url the url to be visited by the menu item
 * @property turbolinks_enabled whether or not to load the visit with turbolinks.
 * @property handle_id optional handle id of the item
 * @property open_in_browser whether to load the visit in the browser
 * @property authenticate_before_load whether to provide basic auth details to the visit
 * @property authentication_code_provider where to get the auth details from
 * @property imageUrl optional image url of the icon rendered next to this item on a menu
 */
@JsonClass(generateAdapter = true)
data class MenuItem(
    val type: String? = null,
    val title: String? = null,
    val action: String? = null,
    val url: String? = null,
    val handle_id: String? = null,
    val turbolinks_enabled: Boolean = true,
    val open_in_browser: Boolean = false,
    val authenticate_before_load: Boolean = false,
    val authentication_code_provider: String? = null,
    val imageUrl: String? = null,
    val icon: String? = null,
    val method: String? = null,
) {
    /**
     * Gets the type of menu item as an enum for easier handling
     */
    fun getType(): MenuItemType {
        // Matching is exact and case-sensitive, so "Header" or an unknown or null type falls back
        // to NORMAL.
        return when (type) {
            "jsAction" -> MenuItemType.JS_ACTION
            "link" -> MenuItemType.LINK
            "header" -> MenuItemType.HEADER
            else -> MenuItemType.NORMAL
        }
    }

    /**
     * The item as a visit, as [toVisit] makes it.
     */
    fun link(menuLocation: String?): Visit = toVisit(menuLocation)

    /**
     * The item's url as the page gave it.
     */
    val uri: String? get() = url

    /**
     * Whether the item is opened in a session of its own, with the details from
     * [authentication_code_provider], instead of as a link.
     */
    val isExternal: Boolean get() = authenticate_before_load

    /**
     * Turns the menu item into a visit to be used as part of the API
     *
     * @param menuLocation location to visit instead of the item's url, if given
     * @return visit object to be used as part of the visit API
     */
    fun toVisit(menuLocation: String?): Visit = Visit(
        location = menuLocation ?: url,
        action = action ?: "pop",
        false,
        authenticateBeforeLoad = authenticate_before_load,
        authenticationCodeProvider = authentication_code_provider ?: "",
        turbolinksEnabled = turbolinks_enabled,
        openInBrowser =  open_in_browser
    )
}
