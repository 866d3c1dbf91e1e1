/*
 * Holds a named message whose data carries one boolean, read and written as JSON by the adapters
 * in this package. Data.loggedIn only returns result.
 */
package com.obvono.libraries.common.turbo.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@JsonClass(generateAdapter = true)
data class SessionResult(
    val name: String,
    val data: Data
): KoinComponent {
    private val _moshi = get<Moshi>()

    @JsonClass(generateAdapter = true)
    data class Data(
        val result: Boolean
    ) {
        val loggedIn: Boolean get() = result
    }
}
