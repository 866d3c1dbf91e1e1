/*
 * Converts OpenTokConfigData to and from a JSON object with the keys name and data, passing each
 * value to an adapter taken from the Moshi instance at construction. fromJson accepts the keys in
 * any order and skips unknown ones. It throws when a key is null or absent, while toJson always
 * writes both keys.
 */
package com.obvono.libraries.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OpenTokConfigDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OpenTokConfigData>() {

    /**
     * The position of each name here is the branch number that selectName returns in fromJson, so
     * reordering this list would swap the two fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "data")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val dataAdapter: JsonAdapter<OpenTokConfig> = moshi.adapter(OpenTokConfig::class.java, emptySet(), "data")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("OpenTokConfigData").append(')')
        }

    override fun fromJson(reader: JsonReader): OpenTokConfigData {
        var name: String? = null
        var data: OpenTokConfig? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> data = dataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are detected only after the whole object has been consumed, so a payload
        // without data fails here with missingProperty rather than during the loop.
        return OpenTokConfigData(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OpenTokConfigData?) {
        // A null object is rejected outright; wrapping the adapter with nullSafe() writes JSON
        // null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("data")
        // dataAdapter nests a complete OpenTokConfig object under this key.
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
