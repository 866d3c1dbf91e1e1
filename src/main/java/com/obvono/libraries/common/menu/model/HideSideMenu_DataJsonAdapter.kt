/*
 * Converts HideSideMenu.Data to and from a JSON object whose only required key is the string
 * "result". Other keys are skipped, and a null or absent result throws.
 */
package com.obvono.libraries.common.menu.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NAME_SHADOWING")
class HideSideMenu_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HideSideMenu.Data>() {
  /**
   * With a single option, selectName returns 0 for "result" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "result")

  override fun toString(): String = "GeneratedJsonAdapter(HideSideMenu.Data)"

  override fun fromJson(reader: JsonReader): HideSideMenu.Data {
    var result: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For example, {"result":null} throws unexpectedNull here; if "result" appears twice, the
        // last value is kept.
        0 -> result = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result", "result",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"other":1} has its key skipped and then throws missingProperty for result.
    return HideSideMenu.Data(
        result = result ?: throw Util.missingProperty("result", "result", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HideSideMenu.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    stringAdapter.toJson(writer, value_.result)
    writer.endObject()
  }
}
