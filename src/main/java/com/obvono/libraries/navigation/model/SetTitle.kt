/*
 * Wraps a title inside a data object, matching JSON shaped {"data":{"title":...}}.
 */
package com.obvono.libraries.navigation.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetTitle(
    val data: Data) {

    @JsonClass(generateAdapter = true)
    data class Data(
        val title: String
    )
}
