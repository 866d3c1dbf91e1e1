/*
 * Converts IsLoggedIn to and from JSON through Moshi and expects an object whose data key holds an
 * IsLoggedIn.Data, which its own adapter parses.
 */
package com.obvono.libraries.common.main.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class IsLoggedInJsonAdapter(moshi: Moshi) : JsonAdapter<IsLoggedIn>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<IsLoggedIn.Data> = moshi.adapter(IsLoggedIn.Data::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): IsLoggedIn {
        var data: IsLoggedIn.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unmatched keys give -1 from selectName and are skipped together with their values,
            // so extra fields in the payload do not fail parsing.
            when (reader.selectName(options)) {
                // A null data value throws immediately, and a repeated data key overwrites the
                // earlier one.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching the closing brace without a data key throws, for example with {"status":"ok"}.
        return IsLoggedIn(
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(IsLoggedIn)"

    override fun toJson(writer: JsonWriter, value_: IsLoggedIn?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
