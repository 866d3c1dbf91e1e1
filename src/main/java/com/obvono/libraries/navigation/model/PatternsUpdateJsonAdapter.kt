/*
 * Converts PatternsUpdate to and from a JSON object with the fields key and patterns. fromJson
 * reads the names in any order into locals and builds the object only after endObject. Each value
 * goes to an adapter taken from the Moshi instance at construction. toJson writes both fields in a
 * fixed order.
 */
package com.obvono.libraries.navigation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PatternsUpdateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PatternsUpdate>() {
    /**
     * The name order sets the indices that selectName returns: 0 for key, 1 for patterns, and -1
     * for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key",
            "patterns")

    private val keyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "key")

    /**
     * This is an adapter for List<String>, built from a parameterized type because
     * List::class.java alone does not carry the String element type.
     */
    private val patternsAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "patterns")

    override fun fromJson(reader: JsonReader): PatternsUpdate {
        var key: String? = null
        var patterns: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, and a repeated name overwrites the earlier
                // value.
                0 -> key = keyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> patterns = patternsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("patterns",
                        "patterns", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field missing from the object fails only here, so {"key":"a"} is read fully and then
        // throws for patterns.
        return PatternsUpdate(key ?: throw Util.missingProperty("key", "key", reader),
                patterns ?: throw Util.missingProperty("patterns", "patterns", reader))
    }

    override fun toJson(writer: JsonWriter, value: PatternsUpdate?) {
        if (value == null) {
            throw NullPointerException("value was null")
        }
        writer.beginObject()
        writer.name("key")
        keyAdapter.toJson(writer, value.key)
        writer.name("patterns")
        patternsAdapter.toJson(writer, value.patterns)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"PatternsUpdate"})"
}
