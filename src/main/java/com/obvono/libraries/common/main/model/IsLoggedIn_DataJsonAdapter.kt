/*
 * Parses and writes IsLoggedIn.Data as an object with one required result string, which stays as
 * text and is not turned into a boolean.
 */
package com.obvono.libraries.common.main.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class IsLoggedIn_DataJsonAdapter(moshi: Moshi) : JsonAdapter<IsLoggedIn.Data>() {

    private val options: JsonReader.Options = JsonReader.Options.of("result")

    /**
     * Resolved once at construction and reused for every read and write of result.
     */
    private val resultAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "result")

    override fun fromJson(reader: JsonReader): IsLoggedIn.Data {
        var result: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"result":null} throws unexpectedNull, and a later duplicate result key replaces
                // an earlier one.
                0 -> result = resultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Unknown keys were skipped above, so {"other":true} reaches this point with result still
        // null and throws missingProperty.
        return IsLoggedIn.Data(
                result = result ?: throw Util.missingProperty("result", "result", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(IsLoggedIn.Data)"

    override fun toJson(writer: JsonWriter, value_: IsLoggedIn.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        // Writes result as a JSON string, so Data("true") becomes {"result":"true"}.
        resultAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
