/*
 * Reads and writes VisitRequest as a JSON object with the fields name and data. The data value
 * goes to the Moshi adapter for Visit, so that adapter's defaults and null checks apply to the
 * visit. Both name and data are required.
 */
package com.obvono.libraries.navigation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VisitRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VisitRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name",
            "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val visitAdapter: JsonAdapter<Visit> = moshi.adapter(Visit::class.java,
            emptySet(), "data")

    override fun fromJson(reader: JsonReader): VisitRequest {
        var name: String? = null
        var data: Visit? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                // A null data throws here instead of yielding a Visit made of defaults.
                1 -> data = visitAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                        reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are checked only after endObject, so an object missing either one, such as
        // {"name":"x"}, is read fully and then throws.
        return VisitRequest(name ?: throw Util.missingProperty("name", "name", reader),
                data ?: throw Util.missingProperty("data_", "data", reader))
    }

    override fun toJson(writer: JsonWriter, value: VisitRequest?) {
        // A null VisitRequest is refused with a NullPointerException instead of being written as
        // JSON null.
        if (value == null) {
            throw NullPointerException("value was null")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("data")
        visitAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"VisitRequest"})"
}
