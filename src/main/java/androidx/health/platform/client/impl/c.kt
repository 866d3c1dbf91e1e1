package androidx.health.platform.client.impl

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder

import androidx.health.platform.client.impl.ipc.ApiVersionException
import androidx.health.platform.client.impl.ipc.ClientConfiguration
import androidx.health.platform.client.impl.ipc.RemoteFutureOperation
import androidx.health.platform.client.impl.ipc.RemoteOperation
import androidx.health.platform.client.impl.ipc.internal.BaseQueueOperation
import androidx.health.platform.client.impl.ipc.internal.ExecutionTracker
import androidx.health.platform.client.impl.ipc.internal.QueueOperation
import androidx.health.platform.client.service.IHealthDataService

import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture

class c(@JvmField val f: Context, connectionParams: ClientConfiguration) {

    /**
     * -1 means no connection status is known yet. Volatile so a() sees updates made on other
     * threads without locking.
     */
    @Volatile
    @JvmField
    var e: Int
    @JvmField val a: androidx.health.platform.client.impl.ipc.internal.ConnectionConfiguration
    @JvmField val b: androidx.health.platform.client.impl.ipc.internal.ConnectionManager
    @JvmField val c: (IBinder) -> IHealthDataService
    @JvmField val d: RemoteOperation<IHealthDataService, Int>
    @JvmField val g: String

    fun a(requestType: Int, c1: RemoteFutureOperation<in IHealthDataService, Any?>): SettableFuture<Any?> {
        val innerFuture = SettableFuture.create<Any?>()
        val isConnectedFuture: ListenableFuture<Int>
        // A known status skips the connect request and goes straight to the callback.
        if (e != -1) {
            isConnectedFuture = Futures.immediateFuture(e)
        } else {
            val queueCallback = androidx.core.view.inputmethod.a(d, 6)
            val connectionFuture = SettableFuture.create<Any?>()
            val connectionManager = b
            val connectRequest = queueOperation(queueCallback, connectionFuture)
            // Message 3 carries the connect request to the shared handler thread. The future
            // completes from that thread.
            connectionManager.scheduleForExecution(connectRequest)
            isConnectedFuture = Futures.transform(connectionFuture, { version -> e = version as Int; e },
                MoreExecutors.directExecutor())
        }
        // A remote version below requestType fails the call; otherwise the operation is queued.
        val callback = object : FutureCallback<Int> {
            override fun onSuccess(version: Int) {
                if (version < requestType) innerFuture.setException(ApiVersionException(version, requestType))
                else b.scheduleForExecution(queueOperation(c1, innerFuture))
            }
            override fun onFailure(t: Throwable) { innerFuture.setException(t) }
        }
        // The direct executor runs the callback on whichever thread completes the status future.
        Futures.addCallback(isConnectedFuture, callback, MoreExecutors.directExecutor())
        return innerFuture
    }

    // Runs the operation on the bound service; a failed connection fails its future.
    private fun queueOperation(operation: RemoteFutureOperation<in IHealthDataService, Any?>, future: SettableFuture<Any?>): QueueOperation =
        object : BaseQueueOperation(a) {
            override fun execute(binder: IBinder) = operation.execute(c(binder), future)
            override fun setException(throwable: Throwable) { future.setException(throwable) }
            override fun trackExecution(tracker: ExecutionTracker): QueueOperation { tracker.track(future); return this }
        }

    init {
        // One connection manager and thread is shared per process. The lock keeps concurrent
        // constructors from starting a second thread.
        val handlerConnection = synchronized(SharedConnectionManager.lock) {
            if (SharedConnectionManager.instance == null) {
                // The application context is used so the shared manager holds no short-lived
                // context.
                val applicationContext = f.applicationContext
                val thread = HandlerThread("ProviderConnectionManager", 9)
                thread.start()
                val looper = thread.looper
                SharedConnectionManager.instance =
                    androidx.health.platform.client.impl.ipc.internal.ConnectionManager(applicationContext, looper)
            }
            SharedConnectionManager.instance!!
        }
        val updateStatus: (IBinder) -> IHealthDataService = IHealthDataService.Stub::asInterface
        val processQueue   = RemoteOperation(IHealthDataService::getApiVersion)
        e                  = -1
        // Refreshes the known remote version whenever the service connects.
        val connectionCallback = object : QueueOperation {
            override fun execute(binder: IBinder) { e = processQueue.execute(updateStatus(binder)) }
            override fun setException(throwable: Throwable) {}
            override fun trackExecution(tracker: ExecutionTracker): QueueOperation = this
            override fun getConnectionConfiguration() = a
        }
        this.a = androidx.health.platform.client.impl.ipc.internal.ConnectionConfiguration(connectionParams.servicePackageName, connectionParams.apiClientName, connectionParams.bindAction, connectionCallback)
        this.b = handlerConnection
        this.c = updateStatus
        this.d = processQueue
        this.g = f.packageName
    }

}

// The one connection manager of the process, on its own thread (connect-client's holder of it is internal).
private object SharedConnectionManager {
    val lock = Any()
    var instance: androidx.health.platform.client.impl.ipc.internal.ConnectionManager? = null
}
