/*
 * Builds Volley string requests that attach a session cookie, decode the response bytes into a
 * String and derive a cache entry from the HTTP caching headers. Volley calls getHeaders and
 * getBody while sending, then parseNetworkResponse, then deliverResponse. cancel may run on
 * another thread at any point, so responseListener is only read or cleared under requestLock. The
 * cache expiry comes from Cache-Control when that header is present, otherwise from Expires
 * measured against Date, and otherwise the entry is stored already expired. GET requests are
 * cached under their URL alone, and other methods under the method number plus the URL.
 */
package com.obvono.libraries.session.apis.base

import android.net.Uri
import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.obvono.libraries.session.model.UserSession
import org.json.JSONObject
import java.io.UnsupportedEncodingException

/**
 * A string request that carries the web session cookie: as the Cookie header
 * (`<cookieId>=<cookieValue>`) and, for methods that send a body, as the JSON body
 * `{"cookieId": …, "cookieValue": …}`. Without a session, or with either part missing, neither is
 * added.
 */
class ApiRequest(
    method: Int,
    url: String,
    val session: UserSession?,
    var responseListener: Response.Listener<String>?,
    errorListener: Response.ErrorListener?
): Request<String>(method, url, errorListener) {

    /**
     * Guards responseListener, so that cancel clearing it and deliverResponse reading it never
     * interleave.
     */
    val requestLock = Any()

    /**
     * True only when there is a session and both parts are non-null; empty strings still count as
     * present and produce a header and a body.
     */
    private val hasCookie: Boolean
        get() = session?.cookieId != null && session.cookieValue != null

    override fun getHeaders(): MutableMap<String, String> {
        // The base headers are copied into a new HashMap, so adding Cookie leaves the map returned
        // by super unchanged.
        val headers = HashMap(super.getHeaders())
        if (hasCookie) {
            // For example, cookieId "sid" and cookieValue "abc" give "sid=abc"; neither part is
            // encoded or escaped.
            headers["Cookie"] = "${session!!.cookieId}=${session.cookieValue}"
        }
        return headers
    }

    /**
     * The JSON content type is declared even when getBody falls back to the base body.
     */
    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray? {
        if (!hasCookie) {
            // This class does not override getParams, so the fallback is whatever the base Request
            // builds from its params.
            return super.getBody()
        }
        return JSONObject()
            .put("cookieId", session!!.cookieId)
            .put("cookieValue", session.cookieValue)
            .toString()
            .toByteArray(Charsets.UTF_8)
    }

    /**
     * Cancelling also drops the response listener, so a cancelled request reports nothing.
     */
    override fun cancel() {
        // super.cancel marks the request as cancelled for Volley first. Nulling the listener under
        // the lock also covers a delivery that has already passed Volley's cancelled check.
        super.cancel()
        synchronized(requestLock) {
            responseListener = null
        }
    }

    override fun deliverResponse(response: String) {
        // The listener is copied under the lock and called outside it, so the callback never runs
        // while holding requestLock. After cancel the copy is null and nothing is delivered.
        val listener = synchronized(requestLock) {
            responseListener
        }
        listener?.onResponse(response)
    }

    override fun parseNetworkResponse(
        response: NetworkResponse
    ): Response<String> {
        val headers = response.headers

        val data = response.data

        // Volley's parseCharset uses the charset from Content-Type and falls back to ISO-8859-1
        // when none is given.
        val parsed: String = try {
            java.lang.String(
                data,
                HttpHeaderParser.parseCharset(headers)
            ).toString()
        } catch (e: UnsupportedEncodingException) {
            // An unknown charset name falls back to Kotlin's UTF-8 decoding.
            String(data)
        }

        val now = System.currentTimeMillis()
        // Without headers the response still succeeds, but with no cache entry.
        val cacheEntry: Cache.Entry? = if (headers != null) {
            // A missing Date header gives 0, which also disables the Expires fallback below.
            val serverDate = headers["Date"]?.let { HttpHeaderParser.parseDateAsEpoch(it) } ?: 0L

            var cacheControl: String? = null
            var maxAge: Long = 0
            var staleWhileRevalidate: Long = 0
            var mustRevalidate = false
            var serverEtag: String? = null

            headers["Cache-Control"]?.let { cacheControlHeader ->
                cacheControl = cacheControlHeader
                // Trailing empty tokens are dropped. The trim removes spaces and control
                // characters, so "max-age=60, no-store" yields "max-age=60" and "no-store".
                val tokens = cacheControlHeader.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (token in tokens) {
                    val trimmed = token.trim { it <= ' ' }
                    if (trimmed == "no-cache" || trimmed == "no-store") {
                        // A no-cache or no-store token anywhere returns at once with a null entry,
                        // so nothing is cached even if max-age came earlier.
                        return Response.success(parsed, null)
                    } else if (trimmed.startsWith("max-age=")) {
                        try {
                            // Eight is the length of "max-age=", so "max-age=60" gives 60 seconds.
                            // A non-numeric value keeps the previous value, which is 0 unless an
                            // earlier max-age token was read.
                            maxAge = trimmed.substring(8).toLong()
                        } catch (_: Exception) { }
                    } else if (trimmed.startsWith("stale-while-revalidate=")) {
                        try {
                            // Twenty-three is the length of "stale-while-revalidate=".
                            staleWhileRevalidate = trimmed.substring(23).toLong()
                        } catch (_: Exception) { }
                    } else if (trimmed == "must-revalidate" || trimmed == "proxy-revalidate") {
                        mustRevalidate = true
                    }
                }
            }

            val serverExpires = headers["Expires"]?.let { HttpHeaderParser.parseDateAsEpoch(it) } ?: 0L
            val serverLastModified = headers["Last-Modified"]?.let { HttpHeaderParser.parseDateAsEpoch(it) } ?: 0L
            serverEtag = headers["ETag"]
            val hasCacheControl = cacheControl != null
            
            val softExpire: Long
            val ttl: Long

            // Example with now = N and "max-age=60, stale-while-revalidate=30": softExpire is
            // N+60000 and ttl is N+90000, or N+60000 with must-revalidate. Cache-Control without
            // max-age makes the entry soft-expired immediately.
            if (hasCacheControl) {
                softExpire = now + maxAge * 1000
                ttl = if (mustRevalidate) softExpire else softExpire + staleWhileRevalidate * 1000
            } else if (serverDate > 0 && serverExpires >= serverDate) {
                softExpire = now + (serverExpires - serverDate)
                ttl = softExpire
            } else {
                // The entry is already expired, but its ETag and Last-Modified are still stored
                // with it.
                softExpire = 0L
                ttl = 0L
            }

            Cache.Entry().also {
                // The raw bytes are cached, not the decoded String.
                it.data = data
                it.etag = serverEtag
                it.ttl = ttl
                it.softTtl = softExpire
                it.serverDate = serverDate
                it.lastModified = serverLastModified
                it.responseHeaders = headers
                it.allResponseHeaders = response.allHeaders
            }
        } else null

        return Response.success(parsed, cacheEntry)
    }

    override fun getCacheKey(): String {
        // Volley numbers GET as 0 and POST as 1, so a POST to url u is keyed "1-u" and cannot
        // collide with a cached GET of u.
        return if (method == Request.Method.GET || method == Request.Method.DEPRECATED_GET_OR_POST) url else (method.toString() + '-') + url
    }

    /**
     * Hashes only the host. A URL that parses without a host gives a null host, whose Kotlin
     * hashCode is 0. Only toString reads this value.
     */
    val urlHash: Int = if (url.isNullOrEmpty())
        0 else Uri.parse(url)?.host.hashCode()

    override fun toString(): String {
        // Example: canceled, urlHash 255, sequence 4 gives "[X] <url> 0xff NORMAL 4"; isCanceled
        // takes Volley's lock.
        return ("0x" + Integer.toHexString(urlHash)).let { hash ->
            (if (isCanceled) "[X] " else "[ ] ").plus(url).plus(" ").plus(hash).plus(
                " ").plus("NORMAL").plus(" ").plus(runCatching { sequence }.getOrNull())
        }
    }
}
