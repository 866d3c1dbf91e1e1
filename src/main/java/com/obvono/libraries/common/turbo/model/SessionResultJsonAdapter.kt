/*
 * Converts SessionResult to and from a JSON object with the keys name and data. The nested data
 * object goes through the SessionResult.Data adapter built from the same Moshi instance. Keys may
 * come in any order, and a duplicate key replaces the earlier value. Both keys are required, and
 * the check runs only after the whole object has been read.
 */
package com.obvono.libraries.common.turbo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionResult>() {
    /**
     * selectName returns 0 for name and 1 for data, and the branches below are numbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("name", "data"))


    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )


    private val dataAdapter: JsonAdapter<SessionResult.Data> = moshi.adapter(
        SessionResult.Data::class.java,
        emptySet(),
        "data"
    )


    override fun fromJson(reader: JsonReader): SessionResult {
        reader.beginObject()
        var name: String? = null
        var data: SessionResult.Data? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // A name given as JSON null fails at once with an unexpected-null error,
                    // before the rest of the object is read.
                    if (name == null) {
                        throw Util.unexpectedNull(
                            "name", "name",
                            reader
                        )
                    }
                }
                1 -> {
                    data = dataAdapter.fromJson(reader)
                    if (data == null) {
                        throw Util.unexpectedNull(
                            "data_", "data", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // A missing key throws a missing-property error. For example, {"data":{"result":true}}
        // fails for name.
        return SessionResult(
            name = name ?: throw Util.missingProperty(
                "name",
                "name", reader
            ),
            data = data ?: throw Util.missingProperty(
                "data_", "data", reader
            )
        )
    }


    override fun toJson(writer: JsonWriter, value: SessionResult?) {
        // A null value is written as JSON null; otherwise the keys are written in the order name,
        // data.
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }


    override fun toString(): String {
        // Capacity 35 is 21 prefix characters, 13 for the type name and 1 for the parenthesis.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("SessionResult").append(
            ')'
        )
            .toString()
    }
}
