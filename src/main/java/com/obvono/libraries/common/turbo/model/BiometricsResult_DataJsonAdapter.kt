/*
 * Converts BiometricsResult.Data to and from a JSON object whose only recognised key is result,
 * which must be present and not null.
 */
package com.obvono.libraries.common.turbo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BiometricsResult_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BiometricsResult.Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("result"))


    /**
     * Requested for the primitive type, matching the non-null result property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "result"
    )


    override fun fromJson(reader: JsonReader): BiometricsResult.Data {
        reader.beginObject()
        var result: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> result = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "result",
                        "result", reader
                    )
            }
        }
        reader.endObject()
        // An object without result throws. For example, {} fails while {"result":false} gives
        // enabled false.
        return BiometricsResult.Data(
            result = result ?: throw Util.missingProperty(
                "result", "result", reader
            )
        )
    }


    override fun toJson(writer: JsonWriter, value: BiometricsResult.Data?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("result")
        booleanAdapter.toJson(writer, value.result)
        writer.endObject()
    }


    override fun toString(): String {
        // Capacity 43 is 21 prefix characters, plus 21 for the type name, plus 1 for the
        // parenthesis.
        return StringBuilder(43).append("GeneratedJsonAdapter(").append("BiometricsResult.Data")
            .append(')')
            .toString()
    }
}
