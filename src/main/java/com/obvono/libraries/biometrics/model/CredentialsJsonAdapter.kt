package com.obvono.libraries.biometrics.model

import com.fasterxml.jackson.databind.util.o
import com.google.android.gms.measurement.internal.a
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class CredentialsJsonAdapter(moshi: Moshi) : JsonAdapter<Credentials>() {
    private val options: o = o.e1("email", "password")
    /**
     * One nullable String adapter serves both email and password.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "email")

    override fun fromJson(reader: JsonReader): Credentials {
        reader.c()
        var email: String? = null
        var password: String? = null
        while (reader.C()) {
            when (reader.W(options)) {
                // Unlike CredentialsDataJsonAdapter, an explicit JSON null is accepted here and
                // stored as null.
                0 ->
                    email = stringAdapter.fromJson(reader)
                1 ->
                    password = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.g0()
                    reader.h0()
                }
            }
        }
        reader.t()
        // Never throws for missing keys; an empty object gives Credentials(null, null).
        return Credentials(
                email = email,
                password = password
        )
    }

    override fun toString(): String = a.f(33, "GeneratedJsonAdapter(Credentials)")
}
