/*
 * Wraps an OpenTokConfig under a name; it is parcelable and is read and written as JSON by
 * OpenTokConfigDataJsonAdapter.
 */
package com.obvono.libraries.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class OpenTokConfigData(
        val name: String,
        val data: OpenTokConfig
) : Parcelable
