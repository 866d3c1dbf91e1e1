/*
 * Moshi model for an object whose data object carries a required userId string.
 */
package com.obvono.libraries.common.main.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoggedIn(
        val data: Data
) {

    @JsonClass(generateAdapter = true)
    data class Data(
            val userId: String
    )

}
