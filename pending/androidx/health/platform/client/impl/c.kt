package androidx.health.platform.client.impl

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import androidx.core.view.g
import androidx.emoji2.text.r
import androidx.health.platform.client.impl.ipc.e

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture

class c(@JvmField val f: Context, connectionParams: r) {

    /**
     * -1 means no connection status is known yet. Volatile so a() sees updates made on other
     * threads without locking.
     */
    @Volatile
    @JvmField
    var e: Int
    @JvmField val a: androidx.health.platform.client.impl.ipc.internal.a
    @JvmField val b: androidx.health.platform.client.impl.ipc.internal.b
    @JvmField val c: g
    @JvmField val d: g
    @JvmField val g: String

    fun a(requestType: Int, c1: e<*, *>): SettableFuture<Any?> {
        val innerFuture = SettableFuture.create<Any?>()
        val isConnectedFuture: ListenableFuture<Int>
        // A known status skips the connect request and goes straight to the callback.
        if (e != -1) {
            isConnectedFuture = Futures.immediateFuture(e)
        } else {
            val queueCallback = androidx.core.view.inputmethod.a(d, 6)
            val connectionFuture = SettableFuture.create<Any?>()
            val connectionManager = b
            val connectRequest = androidx.health.platform.client.impl.ipc.d(this, a, queueCallback, connectionFuture)
            val handler: Handler = connectionManager.b
            // Message 3 carries the connect request to the shared handler thread. The future
            // completes from that thread.
            handler.sendMessage(handler.obtainMessage(3, connectRequest))
            isConnectedFuture = Futures.transform(connectionFuture, androidx.health.platform.client.impl.ipc.b(this, 0),
                MoreExecutors.directExecutor())
        }
        val callback = androidx.core.app.j()
        callback.d = this
        callback.a = requestType
        callback.b = innerFuture
        callback.c = c1
        // The direct executor runs the callback on whichever thread completes the status future.
        Futures.addCallback(isConnectedFuture, callback, MoreExecutors.directExecutor())
        return innerFuture
    }

    init {
        // One connection manager and thread is shared per process. The lock keeps concurrent
        // constructors from starting a second thread.
        val handlerConnection = synchronized(androidx.health.platform.client.impl.internal.a.a) {
            if (androidx.health.platform.client.impl.internal.a.b == null) {
                // The application context is used so the shared manager holds no short-lived
                // context.
                val applicationContext = f.applicationContext
                val thread = HandlerThread("ProviderConnectionManager", 9)
                thread.start()
                val looper = thread.looper
                androidx.health.platform.client.impl.internal.a.b =
                    androidx.health.platform.client.impl.ipc.internal.b(applicationContext, looper)
            }
            androidx.health.platform.client.impl.internal.a.b!!
        }
        val updateStatus   = androidx.core.view.g(2)
        val processQueue   = androidx.core.view.g(3)
        e                  = -1
        val connectionCallback = androidx.health.platform.client.impl.ipc.c(this, processQueue, updateStatus)
        this.a = androidx.health.platform.client.impl.ipc.internal.a(connectionParams.b, connectionCallback)
        this.b = handlerConnection
        this.c = updateStatus
        this.d = processQueue
        this.g = f.packageName
    }

}
