/*
 * Holds a key and its list of pattern strings, as read from JSON.
 */
package com.obvono.libraries.navigation.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PatternsUpdate(
    val key: String,
    val patterns: List<String>)
