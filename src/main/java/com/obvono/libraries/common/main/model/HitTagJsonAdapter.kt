/*
 * Reads and writes HitTag as a JSON object with one data key, handing the nested value to the
 * adapter Moshi supplies for HitTag.Data.
 */
package com.obvono.libraries.common.main.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class HitTagJsonAdapter(moshi: Moshi) : JsonAdapter<HitTag>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataAdapter: JsonAdapter<HitTag.Data> = moshi.adapter(HitTag.Data::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): HitTag {
        var data: HitTag.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for data and -1 for any other key and leaves an unmatched name
            // unconsumed, so that name and its value are both skipped.
            when (reader.selectName(options)) {
                // An explicit null throws here, and if data appears twice the later value wins.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With no data key at all this throws a missing-property error, so {} or {"x":1} never
        // yields a HitTag.
        return HitTag(
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(HitTag)"

    override fun toJson(writer: JsonWriter, value_: HitTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
