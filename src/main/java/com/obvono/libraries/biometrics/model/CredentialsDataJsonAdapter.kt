/*
 * Moshi adapter that reads an object with a required "name" string and a required "data" object,
 * the latter parsed through the Credentials adapter, and builds a CredentialsData. Keys may come
 * in any order and unknown ones are skipped. Because CredentialsData does not keep its name,
 * toJson writes only the "data" key.
 */
package com.obvono.libraries.biometrics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CredentialsDataJsonAdapter(moshi: Moshi) : JsonAdapter<CredentialsData>() {
    /**
     * Index order matters: selectName returns 0 for "name", 1 for "data", and -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val credentialsAdapter: JsonAdapter<Credentials> =
        moshi.adapter(Credentials::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): CredentialsData {
        reader.beginObject()
        var name: String? = null
        var credentials: Credentials? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                1 ->
                    credentials = credentialsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                            "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws through Util.missingProperty here, while an explicit JSON null was
        // already rejected in the loop by Util.unexpectedNull.
        return CredentialsData(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                credentials = credentials ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(CredentialsData)"

    override fun toJson(writer: JsonWriter, value_: CredentialsData?) {
        // Null is rejected rather than written; wrapping with nullSafe() handles null before this
        // call.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        credentialsAdapter.toJson(writer, value_.credentials)
        writer.endObject()
    }
}
