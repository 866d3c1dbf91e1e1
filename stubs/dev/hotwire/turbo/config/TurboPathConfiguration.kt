// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.config

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/**
 * The path configuration: rules that give a location its properties (the destination `uri`, the `presentation`,
 * `pull_to_refresh_enabled`, ...). JSON form:
 * ```
 * { "settings": {...},
 *   "pattern_lists": { "NAME": ["host.example", ...] },
 *   "rules": [ { "patterns": ["regex", ...], "pattern_lists": ["NAME", ...], "properties": {...} }, ... ] }
 * ```
 * A rule matches a location when one of its regular expressions is found in it (case-insensitive) or when the
 * location's host is one of the domains of a named list it uses (or a subdomain of one). Every matching rule's
 * properties are merged in order, so a later rule overrides an earlier one. Named lists start as the JSON gives them
 * and are replaced at run time with [updatePatterns].
 */
class TurboPathConfiguration(context: Context) {
    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Where the configuration is read from: an asset of the app, and/or a remote file fetched in the background. */
    data class Location(
        val assetFilePath: String? = null,
        val remoteFileUrl: String? = null
    )

    class Rule(
        val patterns: List<String>,
        val patternLists: List<String>,
        val properties: Map<String, Any?>
    ) {
        private val regexes = patterns.mapNotNull {
            try {
                Regex(it, RegexOption.IGNORE_CASE)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "bad pattern '$it' in the path configuration", e)
                null
            }
        }

        internal fun matches(location: String, lists: Map<String, List<String>>): Boolean =
            regexes.any { it.containsMatchIn(location) } ||
                patternLists.any { name -> lists[name].orEmpty().any { domainMatches(location, it) } }
    }

    @Volatile
    var rules: List<Rule> = emptyList()
        private set

    @Volatile
    var settings: Map<String, Any?> = emptyMap()
        private set

    private val patternLists = LinkedHashMap<String, List<String>>()

    /** Reads the asset at once (it is small) and, when a remote URL is given, fetches it in the background. */
    fun load(location: Location) {
        location.assetFilePath?.let { path ->
            try {
                val json = appContext.assets.open(path).bufferedReader().use { it.readText() }
                apply(json)
            } catch (e: Exception) {
                Log.e(TAG, "path configuration asset '$path' could not be read", e)
            }
        }
        location.remoteFileUrl?.let { url ->
            Thread({
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    val json = connection.inputStream.bufferedReader().use { it.readText() }
                    mainHandler.post { apply(json) }
                } catch (e: Exception) {
                    Log.w(TAG, "remote path configuration '$url' could not be fetched", e)
                }
            }, "turbo-path-configuration").start()
        }
    }

    /** Replaces the rules, settings and named lists with those of [json]. */
    fun apply(json: String) {
        try {
            val root = JSONObject(json)
            settings = root.optJSONObject("settings")?.toMap() ?: emptyMap()
            root.optJSONObject("pattern_lists")?.let { lists ->
                synchronized(patternLists) {
                    lists.keys().forEach { key -> patternLists[key] = lists.optJSONArray(key).toStringList() }
                }
            }
            val array = root.optJSONArray("rules") ?: JSONArray()
            rules = (0 until array.length()).mapNotNull { i ->
                val rule = array.optJSONObject(i) ?: return@mapNotNull null
                Rule(
                    patterns = rule.optJSONArray("patterns").toStringList(),
                    patternLists = rule.optJSONArray("pattern_lists").toStringList(),
                    properties = rule.optJSONObject("properties")?.toMap() ?: emptyMap()
                )
            }
        } catch (e: JSONException) {
            Log.e(TAG, "path configuration is not valid JSON", e)
        }
    }

    /** Replaces the named list [key] (domains such as `clinic.example` or `https://clinic.example/`). */
    fun updatePatterns(key: String, patterns: List<String>) {
        synchronized(patternLists) { patternLists[key] = patterns.toList() }
    }

    /** The named list [key], empty when there is none. */
    fun patterns(key: String): List<String> = synchronized(patternLists) { patternLists[key].orEmpty() }

    /** The merged properties of every rule that matches [location]. */
    fun properties(location: String): TurboPathConfigurationProperties {
        val lists = synchronized(patternLists) { LinkedHashMap(patternLists) }
        val merged = LinkedHashMap<String, Any?>()
        rules.filter { it.matches(location, lists) }.forEach { merged.putAll(it.properties) }
        return TurboPathConfigurationProperties(merged)
    }

    companion object {
        private const val TAG = "TurboPathConfiguration"

        private fun JSONArray?.toStringList(): List<String> =
            if (this == null) emptyList() else (0 until length()).mapNotNull { optString(it, null) }

        private fun JSONObject.toMap(): Map<String, Any?> {
            val map = LinkedHashMap<String, Any?>()
            keys().forEach { key ->
                map[key] = when (val value = opt(key)) {
                    JSONObject.NULL -> null
                    is JSONObject -> value.toMap()
                    is JSONArray -> (0 until value.length()).map { value.opt(it) }
                    else -> value
                }
            }
            return map
        }

        /** The authority of a URL, lower-cased and without user info; null for a URL without one. */
        private fun authorityOf(url: String): String? {
            val authority = try {
                URI(url.trim()).rawAuthority
            } catch (e: Exception) {
                null
            } ?: Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://([^/?#]*)").find(url.trim())?.groupValues?.get(1)
            return authority?.substringAfterLast('@')?.lowercase()?.takeIf { it.isNotEmpty() }
        }

        /** True when the host of [location] is [domain] (a host, host:port, or a URL) or a subdomain of it. */
        internal fun domainMatches(location: String, domain: String): Boolean {
            val entry = domain.trim().lowercase()
            if (entry.isEmpty()) return false
            val entryAuthority = if ("://" in entry) authorityOf(entry) ?: return false else entry.substringBefore('/')
            val authority = authorityOf(location) ?: return false
            if (authority == entryAuthority) return true
            val host = authority.substringBefore(':')
            val entryHost = entryAuthority.substringBefore(':')
            val portsAgree = !entryAuthority.contains(':') || authority == entryAuthority
            return portsAgree && (host == entryHost || host.endsWith(".$entryHost"))
        }
    }
}

/** Properties that the path configuration gives a location. */
class TurboPathConfigurationProperties(private val properties: Map<String, Any?>) : Map<String, Any?> by properties {
    /** The destination: the `uri` of a class annotated with @TurboNavGraphDestination. */
    val uri: String? get() = properties["uri"] as? String
    /** `default`, `push`, `replace`, `replace_root`, `clear_all`, `pop`, `refresh` or `none`. */
    val presentation: String? get() = properties["presentation"] as? String
    /** Whether a web screen offers pull-to-refresh (default true). */
    val pullToRefreshEnabled: Boolean get() = properties["pull_to_refresh_enabled"] as? Boolean ?: true

    override fun toString(): String = properties.toString()
}
