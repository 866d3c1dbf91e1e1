// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.visit

import org.json.JSONException
import org.json.JSONObject

/**
 * Options of one visit. JSON form (`toJson()` from dev.hotwire.turbo.util):
 * `{"action":"advance","snapshotHTML":"...","response":{"statusCode":200,"responseHTML":"..."}}`.
 */
data class TurboVisitOptions(
    val action: TurboVisitAction = TurboVisitAction.ADVANCE,
    val snapshotHTML: String? = null,
    val response: TurboVisitResponse? = null
) {
    internal fun toJsonObject(): JSONObject = JSONObject().apply {
        put("action", action.value)
        if (snapshotHTML != null) put("snapshotHTML", snapshotHTML)
        if (response != null) put("response", response.toJsonObject())
    }

    companion object {
        /** Parses the JSON form; null when [json] is null or not a JSON object. */
        fun fromJson(json: String?): TurboVisitOptions? {
            if (json.isNullOrBlank()) return null
            return try {
                val obj = JSONObject(json)
                TurboVisitOptions(
                    action = TurboVisitAction.fromValue(obj.optString("action")),
                    snapshotHTML = if (obj.has("snapshotHTML") && !obj.isNull("snapshotHTML")) obj.getString("snapshotHTML") else null,
                    response = TurboVisitResponse.fromJsonObject(obj.optJSONObject("response"))
                )
            } catch (e: JSONException) {
                null
            }
        }
    }
}
