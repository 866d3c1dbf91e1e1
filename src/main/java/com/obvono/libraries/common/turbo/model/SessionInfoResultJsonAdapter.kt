/*
 * Reads and writes SessionInfoResult as a JSON object holding name and data. The data value is
 * passed to the SessionInfoResult.Data adapter from the same Moshi instance. During the loop each
 * key may appear in any order, and a repeated key overwrites the earlier value; required keys are
 * checked only once endObject has run.
 */
package com.obvono.libraries.common.turbo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionInfoResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionInfoResult>() {
    /**
     * Index 0 is name and index 1 is data; the when branches below rely on exactly these
     * positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("name", "data"))


    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )


    private val dataAdapter: JsonAdapter<SessionInfoResult.Data> = moshi.adapter(
        SessionInfoResult.Data::class.java,
        emptySet(),
        "data"
    )


    override fun fromJson(reader: JsonReader): SessionInfoResult {
        reader.beginObject()
        var name: String? = null
        var data: SessionInfoResult.Data? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // A present but null name throws an unexpected-null error that carries the
                    // reader's path.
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
        // A missing name or data throws here. For example, {"name":"s"} fails for data.
        return SessionInfoResult(
            name = name ?: throw Util.missingProperty(
                "name",
                "name", reader
            ),
            data = data ?: throw Util.missingProperty(
                "data_", "data", reader
            )
        )
    }


    override fun toJson(writer: JsonWriter, value: SessionInfoResult?) {
        // A null value becomes JSON null; otherwise both keys are written in the fixed order name,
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
        // Capacity 39 is the exact output length: 21 prefix characters, 17 for the type name and 1
        // for the parenthesis.
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("SessionInfoResult").append(
            ')'
        )
            .toString()
    }
}
