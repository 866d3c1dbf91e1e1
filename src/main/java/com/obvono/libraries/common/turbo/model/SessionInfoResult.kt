/*
 * Holds a named message whose data carries optional session details, any of which may be null.
 * Data.consentUrl only returns consentURL. The adapters in this package read and write both levels
 * as JSON.
 */
package com.obvono.libraries.common.turbo.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@JsonClass(generateAdapter = true)
data class SessionInfoResult(
    val name: String,
    val data: Data
): KoinComponent {
    private val _moshi = get<Moshi>()

    @JsonClass(generateAdapter = true)
    data class Data(
        val cookieId: String?,
        val cookieValue: String?,
        val appDomain: String?,
        val marketingDomain: String?,
        val userId: String?,
        val consentURL: String?,
        val userPersonalisation: Boolean?
    ) {
        val consentUrl: String? get() = consentURL
    }
}
