/*
 * Reads a Menu.Data, which wraps a single required string named menu, from a JSON object, skipping
 * any other keys; writing always throws.
 */
package com.obvono.libraries.common.menu.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Menu_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Menu.Data>() {
    /**
     * With one name in the list, selectName yields 0 for menu and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("menu")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "menu")

    /**
     * Capacity 31 covers the 21-character prefix, 9 for Menu.Data and the closing parenthesis.
     */
    public override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("Menu.Data").append(')')
        }

    public override fun fromJson(reader: JsonReader): Menu.Data {
        var menu: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws here, and a missing key throws after the object closes,
                // so both cases fail rather than build a Data with no menu.
                0 -> menu = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menu",
                        "menu", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Menu.Data(
            menu = menu ?: throw Util.missingProperty("menu", "menu", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: Menu.Data?) {
        // Writing is not supported by this adapter.
        throw UnsupportedOperationException("Writing Menu.Data is not supported")
    }
}
