/*
 * Reads and writes LoggedIn.Data as a JSON object with one mandatory userId string, passing the
 * string itself to Moshi's String adapter.
 */
package com.obvono.libraries.common.main.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LoggedIn_DataJsonAdapter(moshi: Moshi) : JsonAdapter<LoggedIn.Data>() {

    /**
     * The key must match userId exactly, so a key spelled user_id returns -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId")

    private val userIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")

    override fun fromJson(reader: JsonReader): LoggedIn.Data {
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"userId":null} throws unexpectedNull, and if userId repeats the last value is
                // used.
                0 -> userId = userIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the object had no userId key, construction stops with missingProperty, for example
        // with {"id":"7"}.
        return LoggedIn.Data(
                userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(LoggedIn.Data)"

    override fun toJson(writer: JsonWriter, value_: LoggedIn.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        // The writer always emits the userId key, because the property is non-null.
        userIdAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }
}
