// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONException

/** The WebView a TurboSession shares between its web screens. */
open class TurboWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /**
     * Runs [script] and hands its result to [onComplete], decoded from the JSON the WebView returns
     * (a JSON string becomes its text, `null` becomes null, anything else stays as the JSON text).
     */
    fun runJavascript(script: String, onComplete: (String?) -> Unit) {
        evaluateJavascript(script) { value -> f(value, onComplete) }
    }

    companion object {
        /** The body of a script-result callback: decodes [value] and passes it to [onComplete]. */
        @JvmStatic
        fun f(value: String?, onComplete: Function1<String?, Any?>): Any {
            onComplete.invoke(decode(value))
            return Unit
        }

        private fun decode(value: String?): String? {
            if (value == null || value == "null") return null
            if (value.length >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                return try {
                    JSONArray("[$value]").getString(0)
                } catch (e: JSONException) {
                    value
                }
            }
            return value
        }
    }
}
