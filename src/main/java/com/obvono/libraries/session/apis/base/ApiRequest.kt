package com.obvono.libraries.session.apis.base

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

    val requestLock = Any()

    private val hasCookie: Boolean
        get() = session?.cookieId != null && session.cookieValue != null

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap(super.getHeaders())
        if (hasCookie) {
            headers["Cookie"] = "${session!!.cookieId}=${session.cookieValue}"
        }
        return headers
    }

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray? {
        if (!hasCookie) {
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
        super.cancel()
        synchronized(requestLock) {
            responseListener = null
        }
    }

    override fun deliverResponse(response: String) {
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

        val parsed: String = try {
            java.lang.String(
                data,
                HttpHeaderParser.parseCharset(headers)
            ).toString()
        } catch (e: UnsupportedEncodingException) {
            // An unsupported charset from the headers falls back to the platform default.
            String(data)
        }

        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
    }
}
