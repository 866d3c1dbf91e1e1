package com.obvono.libraries.biometrics.model

import com.fasterxml.jackson.databind.util.o
import com.google.android.gms.measurement.internal.a
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CredentialsDataJsonAdapter(moshi: Moshi) : JsonAdapter<CredentialsData>() {
    /**
     * JSON key "data" fills credentials, and "name" fills the name argument.
     */
    private val options: o = o.e1("name", "data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val credentialsAdapter: JsonAdapter<Credentials> =
        moshi.adapter(Credentials::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): CredentialsData {
        reader.c()
        var name: String? = null
        var credentials: Credentials? = null
        while (reader.C()) {
            when (reader.W(options)) {
                // An explicit JSON null for either key throws at once rather than waiting for the
                // end.
                0 ->
                    name = stringAdapter.fromJson(reader) ?: throw Util.j("name",
                            "name", reader)
                1 ->
                    credentials = credentialsAdapter.fromJson(reader) ?: throw Util.j("data_",
                            "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.g0()
                    reader.h0()
                }
            }
        }
        reader.t()
        // A key that never appeared throws here, after the whole object has been read.
        return CredentialsData(
                name = name ?: throw Util.e("name", "name", reader),
                credentials = credentials ?: throw Util.e("data_", "data", reader)
        )
    }

    override fun toString(): String = a.f(37, "GeneratedJsonAdapter(CredentialsData)")
}
