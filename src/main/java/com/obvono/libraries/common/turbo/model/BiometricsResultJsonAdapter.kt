/*
 * Converts BiometricsResult to and from a JSON object with the keys name and data. The nested
 * object is handed to the Data adapter taken from the same Moshi instance. fromJson accepts keys
 * in any order, keeps the last value when a key repeats, and checks for missing keys only after
 * the object closes.
 */
package com.obvono.libraries.common.turbo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BiometricsResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BiometricsResult>() {
    /**
     * Positions in this list are the indexes selectName returns, so the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("name", "data"))


    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )


    private val dataAdapter: JsonAdapter<BiometricsResult.Data> = moshi.adapter(
        BiometricsResult.Data::class.java,
        emptySet(),
        "data"
    )


    override fun fromJson(reader: JsonReader): BiometricsResult {
        reader.beginObject()
        var name: String? = null
        var data: BiometricsResult.Data? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, separately from a key that never
                    // appears.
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
        // An absent key throws a missing-property error naming the field. For example,
        // {"name":"x"} fails for data.
        return BiometricsResult(
            name = name ?: throw Util.missingProperty(
                "name",
                "name", reader
            ),
            data = data ?: throw Util.missingProperty(
                "data_", "data", reader
            )
        )
    }


    override fun toJson(writer: JsonWriter, value: BiometricsResult?) {
        if (value == null) {
            // A null value is written as JSON null instead of an object.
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
        // Capacity 38 is the exact length of the result: 21 prefix characters, 16 for the type
        // name and 1 for the closing parenthesis.
        return StringBuilder(38).append("GeneratedJsonAdapter(").append("BiometricsResult").append(
            ')'
        )
            .toString()
    }
}
