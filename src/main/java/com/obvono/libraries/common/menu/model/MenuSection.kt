/*
 * Holds one menu section's title, type, display flags and items, with a default for each omitted
 * JSON field.
 */
package com.obvono.libraries.common.menu.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class MenuSection(
    val title: String? = null,
    val type: String? = null,
    val hideTitle: Boolean = true,
    val fixToBottom: Boolean = false,
    val items: List<MenuItem> = emptyList()
)
