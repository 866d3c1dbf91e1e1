/*
 * Moshi model for an object whose data object holds a required result string.
 */
package com.obvono.libraries.common.main.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IsLoggedIn(
        val data: Data
) {

    @JsonClass(generateAdapter = true)
    data class Data(
            val result: String
    )

}
