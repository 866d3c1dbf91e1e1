/*
 * Converts SessionInfoResult.Data to and from a JSON object with seven optional keys, six strings
 * and one boolean. It adds no missing or null checks of its own. Each field starts as null and
 * stays null unless its key is read, so {} gives a Data with every field null.
 */
package com.obvono.libraries.common.turbo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SessionInfoResult_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SessionInfoResult.Data>() {
    /**
     * Each name's index is its branch number in fromJson, so reordering names without the branches
     * would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        *arrayOf(
            "cookieId", "cookieValue", "appDomain",
            "marketingDomain", "userId", "consentURL", "userPersonalisation"
        )
    )


    /**
     * One nullable string adapter serves all six string keys.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "cookieId"
    )


    /**
     * Requested for the boxed Boolean so a JSON null can give a null userPersonalisation.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "userPersonalisation"
    )


    override fun fromJson(reader: JsonReader): SessionInfoResult.Data {
        reader.beginObject()
        var cookieId: String? = null
        var cookieValue: String? = null
        var appDomain: String? = null
        var marketingDomain: String? = null
        var userId: String? = null
        var consentURL: String? = null
        var userPersonalisation: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null and an absent key both leave the field null, so the result cannot
                // tell them apart. A repeated key keeps its last value.
                0 -> cookieId = stringAdapter.fromJson(reader)
                1 -> cookieValue = stringAdapter.fromJson(reader)
                2 -> appDomain = stringAdapter.fromJson(reader)
                3 -> marketingDomain = stringAdapter.fromJson(reader)
                4 -> userId = stringAdapter.fromJson(reader)
                5 -> consentURL = stringAdapter.fromJson(reader)
                6 -> userPersonalisation = booleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The arguments are positional and must follow the constructor order of Data.
        return SessionInfoResult.Data(cookieId, cookieValue, appDomain,
            marketingDomain, userId, consentURL, userPersonalisation)
    }


    override fun toJson(writer: JsonWriter, value: SessionInfoResult.Data?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // Every key is written, including those holding null; whether null entries appear in the
        // output depends on the writer's serializeNulls setting.
        writer.name("cookieId")
        stringAdapter.toJson(writer, value.cookieId)
        writer.name("cookieValue")
        stringAdapter.toJson(writer, value.cookieValue)
        writer.name("appDomain")
        stringAdapter.toJson(writer, value.appDomain)
        writer.name("marketingDomain")
        stringAdapter.toJson(writer, value.marketingDomain)
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("consentURL")
        stringAdapter.toJson(writer, value.consentURL)
        writer.name("userPersonalisation")
        booleanAdapter.toJson(writer, value.userPersonalisation)
        writer.endObject()
    }


    override fun toString(): String {
        // Capacity 44 is 21 prefix characters, 22 for the type name and 1 for the parenthesis.
        return StringBuilder(44).append("GeneratedJsonAdapter(").append("SessionInfoResult.Data")
            .append(')')
            .toString()
    }
}
