/*
 * Moshi model for an object whose data object holds a required title string.
 */
package com.obvono.libraries.common.main.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HitTag(
        val data: Data
) {

    @JsonClass(generateAdapter = true)
    data class Data(
            val title: String
    )

}
