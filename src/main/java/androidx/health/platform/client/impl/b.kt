/*
 * Acts as one of many small callbacks, chosen by kind: composed functional-interface wrappers over
 * b and c, a Volley error or response listener, an auth-code result callback, a Binder operation
 * that asks the health data service to filter permissions, and a future resolver that runs a block
 * on an executor. Each interface method casts b and c to the types its branch needs, so a kind
 * paired with the wrong b or c fails with a ClassCastException only when called. onErrorResponse
 * passes its result on through a second b instance's onAuthCode, and execute fits c's queued
 * operations, which call it with the bound service and a future.
 */
package androidx.health.platform.client.impl

import android.app.ActivityManager
import android.content.Context
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.webkit.ValueCallback

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.health.platform.client.SdkConfig
import androidx.health.platform.client.error.ErrorStatus
import androidx.health.platform.client.impl.ipc.RemoteFutureOperation
import androidx.health.platform.client.permission.Permission
import androidx.health.platform.client.proto.PermissionProto
import androidx.health.platform.client.request.RequestContext
import androidx.health.platform.client.service.IFilterGrantedPermissionsCallback

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.SessionState
import com.obvono.libraries.session.apis.AuthCodeApi
import com.obvono.libraries.session.apis.SessionApi

import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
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

// Shared implementation of several small callbacks; [kind] selects which one a call performs.
// The app's construction sites: 7, the auth-code error listener with b = AuthCodeApi and c = the result callback; 8: result callback with b = the
// ValueCallback and c = the URL the code is appended to). onResponse is the logout response listener
// (b = SessionApi, c = SessionManager).
class b(
    @JvmField val kind: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : RemoteFutureOperation<IInterface, Any?>, CallbackToFutureAdapter.Resolver<Any?>, Response.ErrorListener, Response.Listener<String>, IOConsumer<Any?>, IOSupplier<Any?>, FailableBooleanSupplier<Throwable>, Functions.FailableSupplier<Any?, Throwable>, Functions.FailableRunnable<Throwable>, FailableRunnable<Throwable>, FailableSupplier<Any?, Throwable>, TriFunction<Any?, Any?, Any?, Any?> {
    /**
     * Kind 18 goes through the commons-lang Functions helper and every other kind through
     * Failable; both pass c to b's accept.
     */
    override fun run() {
        when (kind) {
            18 -> Functions.accept(b as Functions.FailableConsumer<Any?, Throwable>, c)
            else -> Failable.accept(b as FailableConsumer<Any?, Throwable>, c)
        }
    }
    /**
     * Kind 16 tests c with predicate b through Functions, any other kind through Failable, and
     * returns the predicate's answer.
     */
    override fun getAsBoolean(): Boolean = when (kind) {
        16   -> Functions.test(b as Functions.FailablePredicate<Any?, Throwable>, c)
        else -> Failable.test(b as FailablePredicate<Any?, Throwable>, c)
    }
    override fun get(): Any?    = when (kind) {
        // For kinds 14 and 15, compose builds a supplier that feeds c's value into b, so get()
        // calls c first and returns b applied to that value.
        14   -> (b as IOFunction<Any?, Any?>).compose(c as IOSupplier<Any?>).get()
        15   -> (b as IOFunction<Any?, Any?>).compose(c as Supplier<Any?>).get()
        // Kind 17 and the default apply b to c itself, so here c is the argument rather than a
        // supplier.
        17   -> Functions.apply(b as Functions.FailableFunction<Any?, Any?, Throwable>, c)
        else -> Failable.apply(b as FailableFunction<Any?, Any?, Throwable>, c)
    }
    @Throws(IOException::class)
    override fun accept(value: Any?) {
        // Every branch runs b, then c, on the same input: kind 11 runs two consumers in turn,
        // while kind 12 and the rest apply function b and hand its result to consumer c.
        when (kind) {
            11   -> (b as IOConsumer<Any?>).andThen(c as IOConsumer<Any?>).accept(value)
            12   -> (b as IOFunction<Any?, Any?>).andThen(c as IOConsumer<Any?>).accept(value)
            else -> (b as IOFunction<Any?, Any?>).andThen(c as Consumer<Any?>).accept(value)
        }
    }
    /**
     * Applies b to the three arguments, then c to its result; for example, b summing 1, 2, 3 to 6
     * and c doubling gives 12.
     */
    override fun apply(value: Any?, value1: Any?, value2: Any?): Any? =
        (b as TriFunction<Any?, Any?, Any?, Any?>).andThen(c as Function<Any?, Any?>).apply(value, value1, value2)
    override fun onErrorResponse(error: VolleyError) {
        val api = b as AuthCodeApi
        val callback = c as b
        // The failure is logged and reported as a failed auth code, so the callback's listener
        // receives null.
        api.logger.info("authCodeStatus=error " + error.message + "\u2026")
        callback.onAuthCode(null, false)
    }
    override fun onResponse(response: String) {
        val api = b as SessionApi
        val sessionManager = c as SessionManager
        val logger = api.logger
        logger.verbose("SERVER SIDE LOGOUT:: response $response")
        try {
            // Only a parsed success field of true marks the session logged out. A false value
            // leaves the session unchanged, and a missing field or non-JSON body throws
            // JSONException, which is logged instead.
            if (JSONObject(response).getBoolean("success")) {
                sessionManager.setLoggedIn(SessionState.LOGGED_OUT)
            }
        } catch (exception: JSONException) {
            logger.error("SERVER SIDE LOGOUT:: error: " + exception.message)
        }
    }
    // Health Connect's filterGrantedPermissions: b is the client, c the permissions to check.
    @Throws(RemoteException::class)
    override fun execute(iInterface: IInterface, future: SettableFuture<Any?>?) {
        val client = b as c
        @Suppress("UNCHECKED_CAST")
        val permissions = c as Set<PermissionProto.Permission>
        // The token is null when none is stored, and it goes into the request as is.
        val token = client.context.getSharedPreferences("PermissionTokenManager.healthdata", Context.MODE_PRIVATE).getString("token", null)
        val info = ActivityManager.RunningAppProcessInfo()
        // getMyMemoryState fills info for the calling process; foreground, foreground-service and
        // visible importance all count as foreground in the request.
        ActivityManager.getMyMemoryState(info)
        val importance = info.importance
        val isForeground = importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        val request = RequestContext(client.callingPackageName, SdkConfig.SDK_VERSION, token, isForeground)
        // Each proto is wrapped in Permission so that it can be written as a typed Parcelable
        // below.
        val permissionList = permissions.map(::Permission).toList()
        // A future is required, because the callback below completes it; a null future throws here
        // before any Binder call.
        val resultFuture = future!!
        val callback = object : IFilterGrantedPermissionsCallback.Stub() {
            // The service answers on this Binder stub, so the future is set only then and not when
            // transact returns.
            override fun onSuccess(granted: List<Permission>) { resultFuture.set(granted.map { it.proto }.toSet()) }
            override fun onError(error: ErrorStatus) { resultFuture.setException(RemoteException(error.errorMessage)) }
        }
        // Binder call to IHealthDataService, transaction 23.
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The order of writes is the wire format: interface token, request, list count, each
            // permission, then the callback stub.
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
            data.writeTypedObject(request, 0)
            val size = permissionList.size
            data.writeInt(size)
            for (index in 0 until size) {
                data.writeTypedObject(permissionList[index], 0)
            }
            data.writeStrongInterface(callback)
            iInterface.asBinder().transact(23, data, reply, 0)
            // readException rethrows an exception the service wrote into the reply, so that
            // failure escapes execute instead of reaching the future.
            reply.readException()
        } finally {
            // Both parcels are recycled on every path, including when transact or readException
            // throws.
            reply.recycle()
            data.recycle()
        }
    }
    fun onAuthCode(code: String?, success: Boolean) {
        // A null b means there is no listener, and both paths below then do nothing.
        val listener = b as ValueCallback<String>?
        val prefix = c as String
        // With success true and code null, Kotlin concatenation appends "null" to the prefix.
        if (success) {
            listener?.onReceiveValue(prefix + code)
            return
        }
        // Any failure reports null to the listener, whatever code holds.
        listener?.onReceiveValue(null)
    }
    // Runs block (c) on the executor (b) into the completer's future, unless that future was cancelled first.
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val executor = b as Executor
        val block = c as () -> Any?
        val cancelled = AtomicBoolean(false)
        // Cancelling the completer's future sets the flag on the cancelling thread, so a task
        // still waiting on the executor then skips the block.
        completer.addCancellationListener({ cancelled.set(true) }, MoreExecutors.directExecutor())
        executor.execute {
            if (!cancelled.get()) {
                try {
                    // Any throwable from the block, errors included, fails the future instead of
                    // escaping into the executor.
                    completer.set(block())
                } catch (t: Throwable) {
                    completer.setException(t)
                }
            }
        }
        // The resolver's return value serves only as a label for the future, so Unit carries no
        // result.
        return Unit
    }
}
