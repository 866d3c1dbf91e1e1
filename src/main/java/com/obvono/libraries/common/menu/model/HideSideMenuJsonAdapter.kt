/*
 * Reads and writes HideSideMenu as a JSON object with "name" and "data" keys. The name goes
 * through a String adapter and data through the HideSideMenu.Data adapter, both taken from the
 * given Moshi. fromJson accepts the keys in any order and skips unknown ones; a null or absent
 * field throws.
 */
package com.obvono.libraries.common.menu.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NAME_SHADOWING")
class HideSideMenuJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HideSideMenu>() {
  /**
   * The option indexes match the when branches below: 0 is "name" and 1 is "data".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val dataAdapter: JsonAdapter<HideSideMenu.Data> =
      moshi.adapter(HideSideMenu.Data::class.java, emptySet(), "data")

  override fun toString(): String = "GeneratedJsonAdapter(HideSideMenu)"

  override fun fromJson(reader: JsonReader): HideSideMenu {
    var name: String? = null
    var data: HideSideMenu.Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value; an explicit JSON null throws at once.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent fields are only checked after the whole object is consumed. For example, {"name":"x"}
    // is fully read, then throws missingProperty for data.
    return HideSideMenu(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HideSideMenu?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the same order, name then data.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
