package androidx.health.platform.client.impl

import android.webkit.ValueCallback

import com.android.volley.Response
import com.android.volley.VolleyError
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.SessionState
import com.obvono.libraries.session.apis.AuthCodeApi
import com.obvono.libraries.session.apis.SessionApi

import java.io.IOException
import java.util.function.Consumer
import java.util.function.Function
import java.util.function.Supplier

import org.apache.commons.io.function.IOConsumer
import org.apache.commons.io.function.IOFunction
import org.apache.commons.io.function.IOSupplier
import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.function.Failable
import org.apache.commons.lang3.function.FailableBooleanSupplier
import org.apache.commons.lang3.function.FailableConsumer
import org.apache.commons.lang3.function.FailableFunction
import org.apache.commons.lang3.function.FailablePredicate
import org.apache.commons.lang3.function.FailableRunnable
import org.apache.commons.lang3.function.FailableSupplier
import org.apache.commons.lang3.function.TriFunction
import org.json.JSONException
import org.json.JSONObject

// Shared implementation of several small callbacks; [a] selects which one a call performs.
// The app's construction sites: 7, the auth-code error listener with b = AuthCodeApi and c = the result callback; 8: result callback with b = the
// ValueCallback and c = the URL the code is appended to). onResponse is the logout response listener
// (b = SessionApi, c = SessionManager).
class b(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Response.ErrorListener, Response.Listener<String>, IOConsumer<Any?>, IOSupplier<Any?>, FailableBooleanSupplier<Throwable>, Functions.FailableSupplier<Any?, Throwable>, Functions.FailableRunnable<Throwable>, FailableRunnable<Throwable>, FailableSupplier<Any?, Throwable>, TriFunction<Any?, Any?, Any?, Any?> {
    override fun run() {
        when (a) {
            // Only 18 takes the Functions path. Every other value uses Failable, and the same
            // pattern holds for 16 and 17 below.
            18 -> Functions.accept(b as Functions.FailableConsumer<Any?, Throwable>, c)
            else -> Failable.accept(b as FailableConsumer<Any?, Throwable>, c)
        }
    }
    override fun getAsBoolean(): Boolean = when (a) {
        16   -> Functions.test(b as Functions.FailablePredicate<Any?, Throwable>, c)
        else -> Failable.test(b as FailablePredicate<Any?, Throwable>, c)
    }
    override fun get(): Any?    = when (a) {
        14   -> (b as IOFunction<Any?, Any?>).compose(c as IOSupplier<Any?>).get()
        15   -> (b as IOFunction<Any?, Any?>).compose(c as Supplier<Any?>).get()
        17   -> Functions.apply(b as Functions.FailableFunction<Any?, Any?, Throwable>, c)
        else -> Failable.apply(b as FailableFunction<Any?, Any?, Throwable>, c)
    }
    @Throws(IOException::class)
    override fun accept(value: Any?) {
        when (a) {
            11   -> (b as IOConsumer<Any?>).andThen(c as IOConsumer<Any?>).accept(value)
            12   -> (b as IOFunction<Any?, Any?>).andThen(c as IOConsumer<Any?>).accept(value)
            else -> (b as IOFunction<Any?, Any?>).andThen(c as Consumer<Any?>).accept(value)
        }
    }
    override fun apply(value: Any?, value1: Any?, value2: Any?): Any? =
        (b as TriFunction<Any?, Any?, Any?, Any?>).andThen(c as Function<Any?, Any?>).apply(value, value1, value2)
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
