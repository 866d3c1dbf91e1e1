/*
 * Parcelable arguments; @Parcelize generates the parcel code, so every property type, including
 * OpenTokConfig, must be one Parcelize can write.
 */
package com.obvono.libraries.actions.args

import android.os.Parcelable
import com.obvono.libraries.model.OpenTokConfig
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoConsultationArgs(val config: OpenTokConfig,
                                 val originUrl: String?,
                                 val turbolinksAdapterCallbacksEnabled: Boolean,
                                 val isLbt: Boolean) : Parcelable
