/*
 * Pairs a name with the Visit it carries, as read from JSON.
 */
package com.obvono.libraries.navigation.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VisitRequest(
    val name: String,
    val data: Visit)
