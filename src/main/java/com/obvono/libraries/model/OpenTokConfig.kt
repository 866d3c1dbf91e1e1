/*
 * Holds one configuration record of nine required strings and three nullable ones; @Parcelize lets
 * it travel in Android Bundles and @JsonClass pairs it with OpenTokConfigJsonAdapter for Moshi.
 */
package com.obvono.libraries.model

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class OpenTokConfig(
        val videoConsultationId: String,
        val apiKey: String,
        val videoSessionId: String,
        val token: String,
        val clinicianName: String,
        val publishingStartUrl: String,
        val publishingStopUrl: String,
        val onConnectAttemptUrl: String,
        val onDisconnectAttemptUrl: String,
        val waitingLabel: String?,
        val postHangUpPath: String?,
        val postHangUpAction: String?
) : Parcelable
