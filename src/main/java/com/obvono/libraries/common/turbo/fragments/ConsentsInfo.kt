/*
 * Gson-mapped wrapper that nests Consents under the JSON key "consents".
 */
package com.obvono.libraries.common.turbo.fragments

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConsentsInfo(
    @SerializedName("consents") val consents: Consents
)
