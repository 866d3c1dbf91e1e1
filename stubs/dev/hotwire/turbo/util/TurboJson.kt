// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.util

import dev.hotwire.turbo.visit.TurboVisitOptions
import dev.hotwire.turbo.visit.TurboVisitResponse
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON text of this value: visit options and responses in their JSON form, maps as objects, collections and arrays
 * as arrays, numbers and booleans as themselves, anything else as a JSON string of its toString().
 */
fun Any.toJson(): String = toJsonValue(this).let { if (it is String) JSONObject.quote(it) else it.toString() }

private fun toJsonValue(value: Any?): Any = when (value) {
    null -> JSONObject.NULL
    is TurboVisitOptions -> value.toJsonObject()
    is TurboVisitResponse -> value.toJsonObject()
    is JSONObject, is JSONArray -> value
    is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), toJsonValue(v)) } }
    is Collection<*> -> JSONArray().apply { value.forEach { put(toJsonValue(it)) } }
    is Array<*> -> JSONArray().apply { value.forEach { put(toJsonValue(it)) } }
    is Number, is Boolean -> value
    is Enum<*> -> value.name.lowercase()
    else -> value.toString()
}
