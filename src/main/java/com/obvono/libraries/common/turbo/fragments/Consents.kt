/*
 * Gson-mapped holder for the personalisation consent value, kept from shrinking.
 */
package com.obvono.libraries.common.turbo.fragments

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Consents(
    @SerializedName("personalisation") val personalisation: String
)
