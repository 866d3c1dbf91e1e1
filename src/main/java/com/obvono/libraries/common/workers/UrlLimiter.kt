/*
 * Decides whether a URL may be used by matching its host against regex patterns from a JSON allow
 * list. The list is read once, during construction, from allowed_urls.json in the app's files
 * directory. If that file is absent, blank or unparsable as JSON, the bundled raw resource is
 * parsed lazily on the first check instead. Moshi is taken from Koin's global context, so Koin
 * must be started before an instance is created.
 */
package com.obvono.libraries.common.workers

import android.content.Context
import com.obvono.libraries.common.R
import com.obvono.libraries.logging.LevelLogger
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import org.koin.core.context.GlobalContext
import java.io.File
import java.net.URI
import java.net.URISyntaxException

class UrlLimiter(
    private val context: Context,
    private val logger: LevelLogger,
) {
    private val moshi = GlobalContext.get().get<Moshi>()
    /**
     * This block runs in the constructor. Only the two Moshi parse exceptions are caught, so an
     * IOException from reading the file propagates out of construction.
     */
    private val config = File(context.filesDir, "allowed_urls.json").let { file ->
        if (!file.exists() || !file.isFile) {
            return@let null
        }
        try {
            file.bufferedReader().use { it.readText() }.let {
                if (it.isBlank()) null else moshi.adapter(Config::class.java).fromJson(it)
            }
        }
        catch (exception: JsonDataException) {
            logger.error("Unexpected JSON UrlLimiter config data " + exception.message)
            null
        }
        catch (exception: JsonEncodingException) {
            logger.error("Invalid JSON UrlLimiter config " + exception.message)
            null
        }
    }

    private val defaultConfig by lazy {
        val defaultConfig = context.resources.openRawResource(R.raw.allowed_urls)
        // The !! turns a null parse of the bundled resource into a NullPointerException.
        moshi.adapter(Config::class.java).fromJson(defaultConfig.bufferedReader().use { it.readText() })!!
    }

    fun isUrlAllowed(url: String): Boolean {
        // The file config is fixed at construction, so edits made to the file afterwards apply
        // only to a new instance.
        val config = config ?: defaultConfig
        // A URL the parser rejects, such as one with an unencoded space, is denied.
        val uri = try { URI(url) } catch (e: URISyntaxException) { null }
        val host = uri?.host
        val isUrlAllowed = when {
            uri == null -> false
            // A URI with no host takes this branch, whether it is relative like "page.html" or
            // opaque like "mailto:a". Such a URI is allowed only when allowHostRelativeUrls is
            // true. In the next branch, a pattern matches anywhere in the host unless it is
            // anchored: "a.com" matches both "a.com" and "a.com.b.net".
            host == null -> config.allowHostRelativeUrls
            else -> config.allowList.any { it.pattern.containsMatchIn(host) }
        }
        if (isUrlAllowed) return true
        // Only denials are logged, at info level, with the full URL.
        logger.info("limiterStatus=denied url='$url'")
        return false
    }

    @JsonClass(generateAdapter = true)
    data class Config(
        @Json(name="_version")
        val schemaVersion: Long,
        val allowHostRelativeUrls: Boolean,
        val allowList: List<ConfigItem>
    )

    @JsonClass(generateAdapter = true)
    data class ConfigItem(val pattern: Regex)
}
