/*
 * Converts between JSON objects and UrlLimiter.ConfigItem through the single "pattern" key. The
 * key's value is handled by a Regex adapter taken from the given Moshi at construction. Reading
 * fails with a JsonDataException when pattern is missing or null; unknown keys are skipped, and a
 * repeated pattern key keeps the last value.
 */
package com.obvono.libraries.common.workers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UrlLimiter_ConfigItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<UrlLimiter.ConfigItem>() {
  /**
   * selectName returns an index into these names: 0 for "pattern", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pattern")

  private val patternAdapter: JsonAdapter<Regex> = moshi.adapter(Regex::class.java, emptySet(),
      "pattern")

  override fun fromJson(reader: JsonReader): UrlLimiter.ConfigItem {
    var pattern: Regex? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> pattern = patternAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pattern",
            "pattern", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UrlLimiter.ConfigItem(
        pattern = pattern ?: throw Util.missingProperty("pattern", "pattern", reader)
    )
  }

  override fun toString(): String = "GeneratedJsonAdapter(UrlLimiter.ConfigItem)"

  override fun toJson(writer: JsonWriter, value_: UrlLimiter.ConfigItem?) {
    // A null value throws here instead of writing JSON null; the output is an object holding only
    // the pattern key.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pattern")
    patternAdapter.toJson(writer, value_.pattern)
    writer.endObject()
  }
}
