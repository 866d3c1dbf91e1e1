/*
 * Reads and writes SetTitle as a JSON object with one data field. That field is handed to the
 * adapter Moshi supplies for SetTitle.Data, so reading the title and its checks happen there.
 */
package com.obvono.libraries.navigation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetTitleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SetTitle>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<SetTitle.Data> = moshi.adapter(SetTitle.Data::class.java,
            emptySet(), "data")

    override fun fromJson(reader: JsonReader): SetTitle {
        var data: SetTitle.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null data value throws. Any other name is skipped together with its value, so
                // extra fields are ignored.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                        reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without data, such as {}, throws here after the object has been closed.
        return SetTitle(data ?: throw Util.missingProperty("data_", "data", reader))
    }

    override fun toJson(writer: JsonWriter, value: SetTitle?) {
        if (value == null) {
            throw NullPointerException("value was null")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"SetTitle"})"
}
