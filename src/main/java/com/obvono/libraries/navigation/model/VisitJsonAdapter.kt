/*
 * Converts Visit to and from a JSON object of eight fields. fromJson starts each local at the same
 * default as the Visit constructor and overwrites it for each known name it finds. It then passes
 * all eight to the constructor, so absent fields keep their defaults and unknown fields are
 * skipped. toJson writes every field in a fixed order.
 */
package com.obvono.libraries.navigation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VisitJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Visit>() {
    /**
     * Index i in this list matches case i of selectName below, so reordering these names without
     * changing the when branches sends values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("location",
            "action", "fullReload", "authenticateBeforeLoad", "authenticationCodeProvider",
            "turbolinksEnabled", "openInBrowser", "baseURL")

    /**
     * This nullable String adapter is shared by location, authenticationCodeProvider and baseURL,
     * so those three accept JSON null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "location")

    /**
     * Same String type as stringAdapter, but held as non-null because action must not be null.
     */
    private val actionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "action")

    /**
     * Adapter for the primitive boolean, shared by all four flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "fullReload")

    override fun fromJson(reader: JsonReader): Visit {
        var location: String? = null
        // These start values repeat the constructor defaults, and an absent field keeps its start
        // value, so a default changed in Visit must be changed here too.
        var action: String = "advance"
        var fullReload: Boolean = false
        var authenticateBeforeLoad: Boolean = false
        var authenticationCodeProvider: String? = null
        var turbolinksEnabled: Boolean = false
        var openInBrowser: Boolean = false
        var baseURL: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> location = stringAdapter.fromJson(reader)
                // A field that is present but null differs from one that is absent:
                // {"action":null} throws, while leaving action out keeps "advance".
                1 -> action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
                        "action", reader)
                // Each flag rejects JSON null in the same way, so {"fullReload":null} throws.
                2 -> fullReload = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullReload",
                        "fullReload", reader)
                3 -> authenticateBeforeLoad = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authenticateBeforeLoad",
                        "authenticateBeforeLoad", reader)
                4 -> authenticationCodeProvider = stringAdapter.fromJson(reader)
                5 -> turbolinksEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("turbolinksEnabled",
                        "turbolinksEnabled", reader)
                6 -> openInBrowser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openInBrowser",
                        "openInBrowser", reader)
                7 -> baseURL = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every argument is passed explicitly, so the constructor defaults are never used on this
        // path.
        return Visit(location = location, action = action, fullReload = fullReload,
                authenticateBeforeLoad = authenticateBeforeLoad,
                authenticationCodeProvider = authenticationCodeProvider,
                turbolinksEnabled = turbolinksEnabled, openInBrowser = openInBrowser,
                baseURL = baseURL)
    }

    override fun toJson(writer: JsonWriter, value: Visit?) {
        if (value == null) {
            throw NullPointerException("value was null")
        }
        writer.beginObject()
        writer.name("location")
        stringAdapter.toJson(writer, value.location)
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.name("fullReload")
        booleanAdapter.toJson(writer, value.fullReload)
        writer.name("authenticateBeforeLoad")
        booleanAdapter.toJson(writer, value.authenticateBeforeLoad)
        writer.name("authenticationCodeProvider")
        stringAdapter.toJson(writer, value.authenticationCodeProvider)
        writer.name("turbolinksEnabled")
        booleanAdapter.toJson(writer, value.turbolinksEnabled)
        writer.name("openInBrowser")
        booleanAdapter.toJson(writer, value.openInBrowser)
        writer.name("baseURL")
        stringAdapter.toJson(writer, value.baseURL)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"Visit"})"
}
