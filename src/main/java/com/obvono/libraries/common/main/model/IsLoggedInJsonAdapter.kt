package com.obvono.libraries.common.main.model

import com.fasterxml.jackson.databind.util.o
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class IsLoggedInJsonAdapter(moshi: Moshi) : JsonAdapter<IsLoggedIn>() {

    /**
     * selectName returns 0 for "data" and -1 for unknown names, which are skipped.
     */
    private val options: o = o.e1("data")

    private val dataAdapter: JsonAdapter<IsLoggedIn.Data> = moshi.adapter(IsLoggedIn.Data::class.java, emptySet(), "data")

    override fun fromJson(reader: JsonReader): IsLoggedIn {
        var data: IsLoggedIn.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails at once. A repeated "data" key keeps the last one read.
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent "data" key throws only after the object is closed.
        return IsLoggedIn(
                data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(IsLoggedIn)"
}
