/*
 * Converts between JSON and UrlLimiter.Config, mapping the "_version" key to schemaVersion. The
 * version, flag and allow list are read through adapters built once from the given Moshi. All
 * three keys are required and must be non-null: a missing key or a JSON null raises
 * JsonDataException, while unknown keys are skipped. The list adapter passes each element to the
 * ConfigItem adapter that Moshi resolves.
 */
package com.obvono.libraries.common.workers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UrlLimiter_ConfigJsonAdapter(moshi: Moshi) : JsonAdapter<UrlLimiter.Config>() {
  /**
   * The position of each name here is the index that the when branches below depend on: 0 is
   * _version, 1 is allowHostRelativeUrls and 2 is allowList.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_version",
      "allowHostRelativeUrls", "allowList")

  /**
   * A primitive long adapter, so a fractional number such as 1.5 fails to read.
   */
  private val schemaVersionAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "schemaVersion")

  private val allowHostRelativeUrlsAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "allowHostRelativeUrls")

  private val allowListAdapter: JsonAdapter<List<UrlLimiter.ConfigItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      UrlLimiter.ConfigItem::class.java), emptySet(), "allowList")

  override fun fromJson(reader: JsonReader): UrlLimiter.Config {
    // These nullable locals record which keys were seen; a repeated key overwrites the earlier
    // value.
    var schemaVersion: Long? = null
    var allowHostRelativeUrls: Boolean? = null
    var allowList: List<UrlLimiter.ConfigItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> schemaVersion = schemaVersionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schemaVersion", "_version", reader)
        1 -> allowHostRelativeUrls = allowHostRelativeUrlsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowHostRelativeUrls", "allowHostRelativeUrls", reader)
        2 -> allowList = allowListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowList", "allowList", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing checks run in field order, so an empty object {} raises the error for
    // schemaVersion first.
    return UrlLimiter.Config(
        schemaVersion = schemaVersion ?: throw Util.missingProperty("schemaVersion", "_version", reader),
        allowHostRelativeUrls = allowHostRelativeUrls ?: throw Util.missingProperty("allowHostRelativeUrls", "allowHostRelativeUrls", reader),
        allowList = allowList ?: throw Util.missingProperty("allowList", "allowList", reader)
    )
  }

  override fun toString(): String = "GeneratedJsonAdapter(UrlLimiter.Config)"

  /**
   * Writes the keys in the same order they are read, with "_version" as the JSON name for
   * schemaVersion.
   */
  override fun toJson(writer: JsonWriter, value_: UrlLimiter.Config?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_version")
    schemaVersionAdapter.toJson(writer, value_.schemaVersion)
    writer.name("allowHostRelativeUrls")
    allowHostRelativeUrlsAdapter.toJson(writer, value_.allowHostRelativeUrls)
    writer.name("allowList")
    allowListAdapter.toJson(writer, value_.allowList)
    writer.endObject()
  }
}
