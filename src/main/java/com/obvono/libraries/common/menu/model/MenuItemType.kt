package com.obvono.libraries.common.menu.model

/**
 * What a menu item is, from its "type" ([MenuItem.getType]). The menu screen names three of them
 * by what a click does: a link is followed (HREF), a JavaScript action logs out (LOGOUT), and any
 * other item is an external link (EXTERNAL_LINK).
 */
enum class MenuItemType {
    JS_ACTION,
    NORMAL,
    LINK,
    HEADER;

    companion object {
        @JvmField val HREF = LINK
        @JvmField val LOGOUT = JS_ACTION
        @JvmField val EXTERNAL_LINK = NORMAL
    }
}
