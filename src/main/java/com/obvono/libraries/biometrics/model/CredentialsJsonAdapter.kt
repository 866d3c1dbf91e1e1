/*
 * Moshi adapter for Credentials. Reading accepts "email" and "password" in any order, skips
 * unknown keys, and leaves a field null when its key is absent or holds null, so {} yields
 * Credentials(null, null). Writing always emits both names, passing each value, null or not, to
 * the same string adapter.
 */
package com.obvono.libraries.biometrics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CredentialsJsonAdapter(moshi: Moshi) : JsonAdapter<Credentials>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "password")
    /**
     * One nullable String adapter serves both fields, so email and password share the same null
     * handling.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "email")

    override fun fromJson(reader: JsonReader): Credentials {
        reader.beginObject()
        var email: String? = null
        var password: String? = null
        while (reader.hasNext()) {
            // For {"password":"p","x":1} the loop sets password, skips x, and email stays null.
            when (reader.selectName(options)) {
                0 ->
                    email = stringAdapter.fromJson(reader)
                1 ->
                    password = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Credentials(
                email = email,
                password = password
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(Credentials)"

    override fun toJson(writer: JsonWriter, value_: Credentials?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }
}
