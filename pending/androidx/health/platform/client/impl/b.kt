package androidx.health.platform.client.impl

import android.app.ActivityManager
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

import androidx.concurrent.futures.l
import androidx.health.connect.client.records.k
import androidx.health.platform.client.impl.ipc.e
import androidx.health.platform.client.permission.Permission
import androidx.health.platform.client.proto.Y
import androidx.transition.i
import androidx.work.p
import androidx.work.q

import com.android.volley.m
import com.fasterxml.jackson.databind.introspect.I
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.SessionState
import com.obvono.libraries.session.apis.AuthCodeApi
import com.obvono.libraries.session.apis.LogoutApi

import java.io.IOException
import java.util.Date
import java.util.HashMap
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

// Shared implementation of several small callbacks; [a] selects which one a call performs.
class b(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : e<IInterface, Any?>, l<Any?>, SynchronizationGuard.CriticalSection<Any?>, Continuation<Any?, Any?>, com.android.volley.l, m<String>, IOConsumer<Any?>, IOSupplier<Any?>, FailableBooleanSupplier<Throwable>, Functions.FailableSupplier<Any?, Throwable>, Functions.FailableRunnable<Throwable>, FailableRunnable<Throwable>, FailableSupplier<Any?, Throwable>, TriFunction<Any?, Any?, Any?, Any?> {
    override fun run() {
        when (a) {
            // Only 18 takes the Functions path. Every other value uses Failable, and the same
            // pattern holds for 16 and 17 below.
            18 -> Functions.g(b as Functions.FailableConsumer<Any?, Throwable>, c)
            else -> Failable.l(b as FailableConsumer<Any?, Throwable>, c)
        }
    }
    override fun getAsBoolean(): Boolean = when (a) {
        16   -> Functions.k(b as Functions.FailablePredicate<Any?, Throwable>, c)
        else -> Failable.p(b as FailablePredicate<Any?, Throwable>, c)
    }
    override fun get(): Any?    = when (a) {
        14   -> IOFunction.k(b as IOFunction<Any?, Any?>, c as IOSupplier<Any?>)
        15   -> IOFunction.p(b as IOFunction<Any?, Any?>, c as Supplier<Any?>)
        17   -> Functions.c(b as Functions.FailableFunction<Any?, Any?, Throwable>, c)
        else -> Failable.m(b as FailableFunction<Any?, Any?, Throwable>, c)
    }
    @Throws(IOException::class)
    override fun accept(value: Any?) {
        when (a) {
            11   -> IOConsumer.c(b as IOConsumer<Any?>, c as IOConsumer<Any?>, value)
            12   -> IOFunction.r(b as IOFunction<Any?, Any?>, c as IOConsumer<Any?>, value)
            else -> IOFunction.s(b as IOFunction<Any?, Any?>, c as Consumer<Any?>, value)
        }
    }
    override fun apply(value: Any?, value1: Any?, value2: Any?): Any? =
        TriFunction.a(b as TriFunction<Any?, Any?, Any?, Any?>, c as Function<Any?, Any?>, value, value1, value2)
    override fun execute(): Any? = when (a) {
        // Only 2 takes the Iterable overload. Every other value expects a HashMap in c.
        2    -> Uploader.e(b as Uploader, c as Iterable<*>)
        else -> Uploader.h(b as Uploader, c as HashMap<*, *>)
    }
    override fun f(o: com.android.volley.o) {
        val api = b as AuthCodeApi
        val callback = c as b
        // After logging, an error response is passed on as a failed result with no value.
        api.logger.value.info(androidx.activity.s.z("authCodeStatus=error ", o.message, "\u2026"))
        callback.g(null, false)
    }
    override fun e(p0: String) {
        val api = b as LogoutApi
        val sessionHolder = c as I
        val logger = api.logger
        logger.verbose("SERVER SIDE LOGOUT:: response $p0")
        try {
            // Only an explicit true "success" marks the session logged out. A false value leaves
            // the state unchanged. A missing key or non-JSON body throws JSONException, which is
            // logged and swallowed.
            if (JSONObject(p0).getBoolean("success")) {
                (sessionHolder.b as SessionManager).setLoggedIn(SessionState.LOGGED_OUT)
            }
        } catch (exception: JSONException) {
            logger.error("SERVER SIDE LOGOUT:: error: " + exception.message)
        }
    }
    override fun then(p0: Task<Any?>): Any? = when (a) {
        4    -> ConfigFetchHandler.c(b as ConfigFetchHandler, c as Date, p0)
        5    -> ConfigFetchHandler.d(b as ConfigFetchHandler, c as HashMap<*, *>, p0)
        else -> ConfigRealtimeHttpClient.a(b as ConfigRealtimeHttpClient, c as Task<*>, p0)
    }
    @Throws(RemoteException::class)
    override fun b(iInterface: IInterface, future: SettableFuture<Any?>?) {
        val client = b as c
        val permissions = c as Set<Y>
        val callingPackageName = client.g
        // Without a stored token this passes null. Mode 0 is a private preferences file.
        val token = client.f.getSharedPreferences("PermissionTokenManager.healthdata", 0).getString("token", null)
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        val importance = info.importance
        // Running-app-process importance 100, 125 and 200 are foreground, foreground service and
        // visible, so all three count as foreground.
        val isForeground = importance == 100 || importance == 125 || importance == 200
        val request = androidx.health.platform.client.request.a(callingPackageName, 112, token, isForeground)
        val permissionList = permissions.map(::Permission).toList()
        // Throws if no future was supplied, before any parcel is obtained.
        val callback = androidx.health.platform.client.impl.a(future!!, 0)
        val proxy = iInterface as androidx.health.platform.client.service.a
        // Binder call to IHealthDataService, transaction 23.
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The write order here (interface token, request, permission count, each permission,
            // then callback) must match the order the service reads them.
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
            k.h(data, request)
            val size = permissionList.size
            data.writeInt(size)
            for (index in 0 until size) {
                k.h(data, permissionList[index])
            }
            data.writeStrongInterface(callback)
            proxy.a.transact(23, data, reply, 0)
            // Rethrows any exception the service wrote into the reply.
            reply.readException()
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
    fun g(p0: String?, p1: Boolean) {
        val listener = b as i
        val prefix = c as String
        // With p1 true and p0 null, Kotlin concatenation appends "null" to the prefix.
        if (p1) {
            listener.a(prefix + p0)
            return
        }
        // Any failure reports null to the listener, whatever p0 holds.
        listener.a(null)
    }
    override fun d(completer: androidx.concurrent.futures.k<Any?>): Any {
        val executor = b as Executor
        val block = c as () -> Any?
        val cancelled = AtomicBoolean(false)
        val cancellationListener = p(cancelled, 1)
        val directExecutor = androidx.work.k.INSTANCE
        // If the completer holds no future, no cancellation listener is registered.
        completer.c?.addListener(cancellationListener, directExecutor)
        executor.execute(q(cancelled, completer, block, 1))
        // The returned value only serves as a tag for the completer.
        return Unit
    }
}
