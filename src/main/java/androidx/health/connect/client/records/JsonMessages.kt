package androidx.health.connect.client.records

import android.util.Log
import com.squareup.moshi.Moshi
import org.koin.core.context.GlobalContext

/**
 * The app's own code, not Health Connect's.
 * Parses the JSON of a message from the page (or of a script's result) into its model with the
 * app's Moshi.
 */
object JsonMessages {

    /**
     * Hands the parsed [type] to [onParsed]. JSON that is null, does not parse or gives null is
     * logged under [logPrefix] and dropped.
     */
    @JvmStatic
    fun <T> parse(type: Class<T>, logPrefix: String, json: String?, onParsed: (T) -> Unit) {
        val parsed = try {
            json?.let { GlobalContext.get().get<Moshi>().adapter(type).fromJson(it) }
        } catch (e: Exception) {
            Log.e("JsonMessages", "$logPrefix ${type.simpleName} parse error: ${e.message}")
            return
        }
        if (parsed == null) {
            Log.e("JsonMessages", "$logPrefix ${type.simpleName}: no value in '$json'")
            return
        }
        onParsed(parsed)
    }
}
