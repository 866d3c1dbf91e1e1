/*
 * Maps HitTag.Data to and from a JSON object with a single title string, using Moshi's String
 * adapter for the value.
 */
package com.obvono.libraries.common.main.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class HitTag_DataJsonAdapter(moshi: Moshi) : JsonAdapter<HitTag.Data>() {

    /**
     * Holds the one key this reader matches; index 0 from selectName means title.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): HitTag.Data {
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // "title": null throws unexpectedNull instead of leaving title unset, and
                // {"title":"a","title":"b"} ends with title "b".
                0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Extra keys are ignored, but an object without title, such as {"name":"a"}, throws
        // missingProperty here.
        return HitTag.Data(
                title = title ?: throw Util.missingProperty("title", "title", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(HitTag.Data)"

    override fun toJson(writer: JsonWriter, value_: HitTag.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The title key is always written, because the property cannot be null.
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
