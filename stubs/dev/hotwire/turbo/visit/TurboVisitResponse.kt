// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.visit

import org.json.JSONObject

/** A response the app already has for a visit: when [responseHTML] is set the page shows it instead of loading the URL. */
data class TurboVisitResponse(
    val statusCode: Int,
    val responseHTML: String? = null
) {
    internal fun toJsonObject(): JSONObject = JSONObject().apply {
        put("statusCode", statusCode)
        if (responseHTML != null) put("responseHTML", responseHTML)
    }

    companion object {
        internal fun fromJsonObject(json: JSONObject?): TurboVisitResponse? = json?.let {
            TurboVisitResponse(it.optInt("statusCode", 200), it.optString("responseHTML").takeIf { html -> it.has("responseHTML") && html.isNotEmpty() })
        }
    }
}
