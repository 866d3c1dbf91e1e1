/*
 * Converts OpenTokConfig to and from a flat JSON object with twelve string-valued keys. Parsing
 * walks the object once and matches each key against options by index. Values are held in local
 * nullable variables, and the instance is built only after endObject, which throws if any of the
 * nine required keys was absent. Required values that arrive as JSON null throw at once, while
 * waitingLabel, postHangUpPath and postHangUpAction accept null or absence. toJson writes all
 * twelve keys in declaration order.
 */
package com.obvono.libraries.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OpenTokConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OpenTokConfig>() {

    /**
     * Positions here are the branch numbers in fromJson, from 0 for videoConsultationId to 11 for
     * postHangUpAction, so a new key must be appended here and given a matching branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("videoConsultationId", "apiKey",
                "videoSessionId", "token", "clinicianName", "publishingStartUrl",
                "publishingStopUrl", "onConnectAttemptUrl", "onDisconnectAttemptUrl",
                "waitingLabel", "postHangUpPath", "postHangUpAction")

    /**
     * Shared by all nine required String fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
                emptySet(), "videoConsultationId")

    /**
     * No null check follows reads through this adapter, so a JSON null leaves the field null,
     * whereas the required branches throw unexpectedNull when stringAdapter yields null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
                "waitingLabel")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("OpenTokConfig").append(')')
        }

    /**
     * A key repeated in the input is read each time and the last value wins, because each branch
     * simply reassigns its variable.
     */
    override fun fromJson(reader: JsonReader): OpenTokConfig {
        var videoConsultationId: String? = null
        var apiKey: String? = null
        var videoSessionId: String? = null
        var token: String? = null
        var clinicianName: String? = null
        var publishingStartUrl: String? = null
        var publishingStopUrl: String? = null
        var onConnectAttemptUrl: String? = null
        var onDisconnectAttemptUrl: String? = null
        var waitingLabel: String? = null
        var postHangUpPath: String? = null
        var postHangUpAction: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"videoConsultationId": null} reaches this branch, the adapter yields
                // null, and unexpectedNull throws naming the key; leaving the key out instead
                // fails later in missingProperty.
                0 -> videoConsultationId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("videoConsultationId", "videoConsultationId",
                            reader)
                1 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "apiKey",
                            reader)
                2 -> videoSessionId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("videoSessionId", "videoSessionId", reader)
                3 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
                            reader)
                4 -> clinicianName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("clinicianName", "clinicianName", reader)
                5 -> publishingStartUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("publishingStartUrl", "publishingStartUrl",
                            reader)
                6 -> publishingStopUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("publishingStopUrl", "publishingStopUrl",
                            reader)
                7 -> onConnectAttemptUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("onConnectAttemptUrl", "onConnectAttemptUrl",
                            reader)
                8 -> onDisconnectAttemptUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("onDisconnectAttemptUrl",
                            "onDisconnectAttemptUrl", reader)
                // For these optional keys a JSON null and an omitted key both end as null in the
                // built object, so callers cannot tell them apart.
                9 -> waitingLabel = nullableStringAdapter.fromJson(reader)
                10 -> postHangUpPath = nullableStringAdapter.fromJson(reader)
                11 -> postHangUpAction = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the entire value, including nested objects and arrays,
                    // and leaves the reader at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in constructor-argument order, so when several keys are
        // missing the exception names the earliest of them in this list.
        return OpenTokConfig(
                videoConsultationId = videoConsultationId
                        ?: throw Util.missingProperty("videoConsultationId", "videoConsultationId", reader),
                apiKey = apiKey ?: throw Util.missingProperty("apiKey", "apiKey", reader),
                videoSessionId = videoSessionId ?: throw Util.missingProperty("videoSessionId",
                            "videoSessionId", reader),
                token = token ?: throw Util.missingProperty("token", "token", reader),
                clinicianName = clinicianName ?: throw Util.missingProperty("clinicianName", "clinicianName", reader),
                publishingStartUrl = publishingStartUrl ?: throw Util.missingProperty("publishingStartUrl", "publishingStartUrl", reader),
                publishingStopUrl = publishingStopUrl ?: throw Util.missingProperty("publishingStopUrl", "publishingStopUrl", reader),
                onConnectAttemptUrl = onConnectAttemptUrl ?: throw Util.missingProperty("onConnectAttemptUrl", "onConnectAttemptUrl",
                            reader),
                onDisconnectAttemptUrl = onDisconnectAttemptUrl ?: throw Util.missingProperty("onDisconnectAttemptUrl",
                            "onDisconnectAttemptUrl", reader),
                waitingLabel = waitingLabel,
                postHangUpPath = postHangUpPath,
                postHangUpAction = postHangUpAction
        )
    }

    override fun toJson(writer: JsonWriter, value_: OpenTokConfig?) {
        // A null object is rejected outright; wrapping this adapter with nullSafe() makes a null
        // value write JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("videoConsultationId")
        stringAdapter.toJson(writer, value_.videoConsultationId)
        writer.name("apiKey")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.name("videoSessionId")
        stringAdapter.toJson(writer, value_.videoSessionId)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("clinicianName")
        stringAdapter.toJson(writer, value_.clinicianName)
        writer.name("publishingStartUrl")
        stringAdapter.toJson(writer, value_.publishingStartUrl)
        writer.name("publishingStopUrl")
        stringAdapter.toJson(writer, value_.publishingStopUrl)
        writer.name("onConnectAttemptUrl")
        stringAdapter.toJson(writer, value_.onConnectAttemptUrl)
        writer.name("onDisconnectAttemptUrl")
        stringAdapter.toJson(writer, value_.onDisconnectAttemptUrl)
        // Nullable fields are still written with their key, but whether a null value appears as
        // "key": null depends on the writer's serializeNulls setting.
        writer.name("waitingLabel")
        nullableStringAdapter.toJson(writer, value_.waitingLabel)
        writer.name("postHangUpPath")
        nullableStringAdapter.toJson(writer, value_.postHangUpPath)
        writer.name("postHangUpAction")
        nullableStringAdapter.toJson(writer, value_.postHangUpAction)
        writer.endObject()
    }
}
