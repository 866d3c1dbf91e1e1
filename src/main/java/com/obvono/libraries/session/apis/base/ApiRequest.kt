package com.obvono.libraries.session.apis.base

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.X
import androidx.appcompat.view.f
import com.android.volley.b
import com.android.volley.e
import com.android.volley.k
import com.android.volley.l
import com.android.volley.m
import com.android.volley.q
import com.android.volley.r
import com.obvono.libraries.session.model.UserSession
import java.io.UnsupportedEncodingException

@Suppress("UNCHECKED_CAST")
class ApiRequest(
    val method: Int,
    val url: String,
    val session: UserSession?,
    var responseListener: m?,
    errorListener: l?
): Comparable<ApiRequest> {

    val eventLog: q? = if (q.c) q() else null
    var requestQueue: k? = null
    val requestLock = Any()
    var shouldCache: Boolean = true
    var canceled: Boolean = false
    var responseDelivered: Boolean = false
    var sequenceNumber: Int? = null
    var cacheEntry: b? = null

    var errorListener: l? = errorListener

    var retryPolicy: e = e(1)

    var waitingRequestManager: f? = null
    /**
     * A URL with no host also yields 0, because hashCode() on a null host returns 0.
     */
    val urlHash: Int = if (url.isNullOrEmpty())
        0 else Uri.parse(url)?.host.hashCode()

    fun addMarker(tag: String?) {
        if (q.c) {
            eventLog!!.a(Thread.currentThread().id, tag)
        }
    }

    fun finish(tag: String?) {
        val requestQueue = requestQueue
        if (requestQueue != null) {
            // The request leaves the queue's set under that set's lock before the queue is
            // notified below.
            synchronized(requestQueue.b) {
                requestQueue.b.remove(this)
            }
            synchronized(requestQueue.j) {
                val iterator = requestQueue.j.iterator()
                // No finished listener is expected to be registered
                if (iterator.hasNext()) {
                    // Any registered entry makes finish throw: NullPointerException for a null
                    // entry, ClassCastException otherwise.
                    if (iterator.next() == null) {
                        throw NullPointerException()
                    }
                    throw ClassCastException()
                }
            }
            requestQueue.b()
        }
        if (q.c) {
            val threadId = Thread.currentThread().id
            // Off the main thread the log is finished later on the main looper, carrying the id
            // captured above.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                val mainThreadHandler = Handler(Looper.getMainLooper())
                mainThreadHandler.post(com.android.volley.j(this, tag, threadId))
                return
            }
            eventLog!!.a(threadId, tag)
            eventLog.b(this.toString())
        }
    }

    fun getCacheKey(): String {
        val str = url
        // Methods 0 and -1 key by the bare URL; any other method is prefixed, so method 1 on url U
        // gives "1-U".
        return if (method == 0 || method == -1) str else (method.toString() + '-') + str
    }

    override fun compareTo(other: ApiRequest): Int {
        // Both sequence numbers must be set before sorting, or the !! throws; lower numbers sort
        // first.
        return sequenceNumber!! - other.sequenceNumber!!
    }

    val isResponseDelivered: Boolean
        get() {
            synchronized(this.stateLock) {
                return this.responseDelivered
            }
        }

    val isCanceled: Boolean
        get() {
            synchronized(this.stateLock) {
                return this.canceled
            }
        }

    /**
     * Lock taken when reading canceled, responseDelivered and waitingRequestManager.
     */
    val stateLock: Any = Any()

    /**
     * The manager is read under stateLock but s0 is called outside it.
     */
    fun notifyWaitingFinished() {
        synchronized(stateLock) {
            waitingRequestManager
        }?.s0(this)
    }

    fun releaseWaitingRequests(response: androidx.browser.customtabs.a) {
        val manager = synchronized(this.stateLock) {
            this.waitingRequestManager
        }
        if (manager != null) {
            // Waiting requests are served from this response only if it has a cache entry whose e
            // (ttl) has not passed; otherwise s0 handles them.
            val cacheEntry = response.c as b?
            if (cacheEntry != null) {
                val now = System.currentTimeMillis()
                if (cacheEntry.e >= now) {
                    val cacheKey: String = getCacheKey()
                    // Removing the list under the manager's lock means each list of waiting
                    // requests is served once.
                    val waitingRequests = synchronized(manager) {
                        (manager.b_2 as HashMap<Any?, Any?>).remove(cacheKey) as List<*>?
                    }
                    if (waitingRequests != null) {
                        if (r.a) {
                            r.d(
                                "Releasing %d waiting requests for cacheKey=%s.",
                                waitingRequests.size,
                                cacheKey
                            )
                        }
                        for (waiting in waitingRequests) {
                            (manager.c as X).q(waiting as ApiRequest, response, null)
                        }
                    }
                    // Returns without calling s0 even when no requests were waiting on this key.
                    return
                }
            }
            manager.s0(this)
        }
    }

    fun parseNetworkResponse(
        response: androidx.browser.customtabs.a
    ): androidx.browser.customtabs.a {
        val headers = response.c as Map<String, String>?

        val data = response.b_2 as ByteArray

        val parsed: String = try {
            java.lang.String(
                data,
                androidx.health.connect.client.records.f.d(headers)
            ).toString()
        } catch (e: UnsupportedEncodingException) {
            // An unsupported charset from the headers falls back to the platform default.
            String(data)
        }

        val now = System.currentTimeMillis()
        val cacheEntry: b? = if (headers != null) {
            // A missing or unparsed header date counts as 0.
            val serverDate = headers["Date"]?.let { androidx.health.connect.client.records.f.e(it) } ?: 0L

            var cacheControl: String? = null
            var maxAge: Long = 0
            var staleWhileRevalidate: Long = 0
            var mustRevalidate = false
            var serverEtag: String? = null

            headers["Cache-Control"]?.let { cacheControlHeader ->
                cacheControl = cacheControlHeader
                val tokens = cacheControlHeader.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (token in tokens) {
                    val trimmed = token.trim { it <= ' ' }
                    if (trimmed == "no-cache" || trimmed == "no-store") {
                        // no-cache or no-store drops caching entirely, even after other directives
                        // were read.
                        return androidx.browser.customtabs.a(parsed, null)
                    } else if (trimmed.startsWith("max-age=")) {
                        try {
                            // "max-age=60" gives 60; an unparsable number keeps the earlier value
                            // (0 if none).
                            maxAge = trimmed.substring(8).toLong()
                        } catch (_: Exception) { }
                    } else if (trimmed.startsWith("stale-while-revalidate=")) {
                        try {
                            staleWhileRevalidate = trimmed.substring(23).toLong()
                        } catch (_: Exception) { }
                    } else if (trimmed == "must-revalidate" || trimmed == "proxy-revalidate") {
                        mustRevalidate = true
                    }
                }
            }

            val serverExpires = headers["Expires"]?.let { androidx.health.connect.client.records.f.e(it) } ?: 0L
            val serverLastModified = headers["Last-Modified"]?.let { androidx.health.connect.client.records.f.e(it) } ?: 0L
            serverEtag = headers["ETag"]
            val hasCacheControl = cacheControl != null
            
            val softExpire: Long
            val ttl: Long

            // Any Cache-Control header wins over Expires, even without max-age, which leaves
            // softExpire at now.
            if (hasCacheControl) {
                softExpire = now + maxAge * 1000
                // max-age=60 and stale-while-revalidate=30 give softExpire now+60000 and ttl
                // now+90000; must-revalidate makes ttl equal softExpire.
                ttl = if (mustRevalidate) softExpire else softExpire + staleWhileRevalidate * 1000
            } else if (serverDate > 0 && serverExpires >= serverDate) {
                // Expires is taken relative to the server date, then applied to the local clock:
                // Date 1000, Expires 61000 give now+60000.
                softExpire = now + (serverExpires - serverDate)
                ttl = softExpire
            } else {
                // With neither source the entry is stored already expired.
                softExpire = 0L
                ttl = 0L
            }

            b().also {
                it.a = data
                it.b = serverEtag
                it.e = ttl
                it.f = softExpire
                it.c = serverDate
                it.d = serverLastModified
                it.g = headers
                it.h = response.d as List<Nothing>?
            }
        } else null

        return androidx.browser.customtabs.a(parsed, cacheEntry)
    }

    fun notifyRequestQueue() {
        requestQueue?.b()
    }

    override fun toString(): String {
        // Example: canceled, urlHash 255, sequence 4 gives "[X] <url> 0xff NORMAL 4"; isCanceled
        // takes stateLock.
        return ("0x" + Integer.toHexString(urlHash)).let { hash ->
            (if (isCanceled) "[X] " else "[ ] ").plus(url).plus(" ").plus(hash).plus(
                " ").plus("NORMAL").plus(" ").plus(sequenceNumber)
        }
    }
}
