/*
 * Reads a Menu from a JSON object with two required keys: a name string and a nested data object,
 * parsed by the adapter Moshi supplies for Menu.Data. Other keys are skipped, and writing always
 * throws.
 */
package com.obvono.libraries.common.menu.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MenuJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Menu>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val dataAdapter: JsonAdapter<Menu.Data> = moshi.adapter(Menu.Data::class.java,
        emptySet(), "data")

    /**
     * Capacity 26 equals the 21-character prefix, plus 4 for the name, plus the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Menu").append(')')
    }

    public override fun fromJson(reader: JsonReader): Menu {
        var name: String? = null
        var data: Menu.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws at once, while an absent key is
                // caught only after the loop by missingProperty.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                        "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both values must be non-null here; a duplicate key keeps the last value read.
        return Menu(
            name ?: throw Util.missingProperty("name", "name", reader),
            data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: Menu?) {
        // Writing is not supported by this adapter.
        throw UnsupportedOperationException("Writing Menu is not supported")
    }
}
