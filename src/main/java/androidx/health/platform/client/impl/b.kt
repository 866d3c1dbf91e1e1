package androidx.health.platform.client.impl

import android.webkit.ValueCallback

import com.android.volley.Response
import com.android.volley.VolleyError
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.SessionState
import com.obvono.libraries.session.apis.AuthCodeApi
import com.obvono.libraries.session.apis.SessionApi

import org.json.JSONException
import org.json.JSONObject

// Shared implementation of several small callbacks; [a] tells the construction site (7: auth-code
// error listener with b = AuthCodeApi and c = the result callback; 8: result callback with b = the
// ValueCallback and c = the URL the code is appended to). onResponse is the logout response listener
// (b = SessionApi, c = SessionManager).
class b(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Response.ErrorListener, Response.Listener<String> {
    override fun onErrorResponse(o: VolleyError) {
        val api = b as AuthCodeApi
        val callback = c as b
        // After logging, an error response is passed on as a failed result with no value.
        api.logger.info("authCodeStatus=error " + o.message + "\u2026")
        callback.g(null, false)
    }
    override fun onResponse(p0: String) {
        val api = b as SessionApi
        val sessionManager = c as SessionManager
        val logger = api.logger
        logger.verbose("SERVER SIDE LOGOUT:: response $p0")
        try {
            // Only an explicit true "success" marks the session logged out. A false value leaves
            // the state unchanged. A missing key or non-JSON body throws JSONException, which is
            // logged and swallowed.
            if (JSONObject(p0).getBoolean("success")) {
                sessionManager.setLoggedIn(SessionState.LOGGED_OUT)
            }
        } catch (exception: JSONException) {
            logger.error("SERVER SIDE LOGOUT:: error: " + exception.message)
        }
    }
    fun g(p0: String?, p1: Boolean) {
        val listener = b as ValueCallback<String>?
        val prefix = c as String
        // With p1 true and p0 null, Kotlin concatenation appends "null" to the prefix.
        if (p1) {
            listener?.onReceiveValue(prefix + p0)
            return
        }
        // Any failure reports null to the listener, whatever p0 holds.
        listener?.onReceiveValue(null)
    }
}
