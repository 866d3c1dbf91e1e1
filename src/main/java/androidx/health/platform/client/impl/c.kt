/*
 * Runs remote operations against the health data service through a connection manager shared by
 * the whole process, and checks the service's API version before each one. The init block creates
 * that manager once under a lock and builds the connection configuration, whose callback stores
 * the version read from the bound service. execute first gets the version, either from
 * remoteVersion when it is known or by queuing a version query, then either fails the returned
 * future or queues the caller's operation. queueOperation adapts each operation and its future to
 * the manager's queue.
 */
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

class c(@JvmField val context: Context, connectionParams: ClientConfiguration) {

    /**
     * -1 means no connection status is known yet. Volatile so execute() sees updates made on other
     * threads without locking.
     */
    @Volatile
    @JvmField
    var remoteVersion: Int
    /**
     * Built in init from the service package, client name, bind action and the version callback;
     * every queued operation carries it.
     */
    @JvmField val connectionConfig: androidx.health.platform.client.impl.ipc.internal.ConnectionConfiguration
    /**
     * The same instance for every c created in the process, taken from SharedConnectionManager.
     */
    @JvmField val connectionManager: androidx.health.platform.client.impl.ipc.internal.ConnectionManager
    /**
     * Turns a raw binder into the service interface before each operation runs.
     */
    @JvmField val asService: (IBinder) -> IHealthDataService
    @JvmField val versionGetter: RemoteOperation<IHealthDataService, Int>
    @JvmField val callingPackageName: String

    /**
     * Returns innerFuture at once. Because the callbacks use the direct executor, it completes on
     * whichever thread finishes the version lookup or the operation.
     */
    fun execute(minApiVersion: Int, operation: RemoteFutureOperation<in IHealthDataService, Any?>): SettableFuture<Any?> {
        val innerFuture = SettableFuture.create<Any?>()
        val versionFuture: ListenableFuture<Int>
        // A cached version skips the connection round trip; for example, remoteVersion 5 with
        // minApiVersion 3 queues the operation during this call.
        if (remoteVersion != -1) {
            versionFuture = Futures.immediateFuture(remoteVersion)
        } else {
            // Without a cached version, a version query is queued first, on its own future.
            val versionOperation = androidx.core.view.inputmethod.a(versionGetter, 6)
            val connectionFuture = SettableFuture.create<Any?>()
            val connectRequest = queueOperation(versionOperation, connectionFuture)
            connectionManager.scheduleForExecution(connectRequest)
            // The transform stores the answer in remoteVersion so later calls take the cached
            // path; a failed query passes its exception through to onFailure.
            versionFuture = Futures.transform(connectionFuture, { version -> remoteVersion = version as Int; remoteVersion },
                MoreExecutors.directExecutor())
        }
        // A remote version below minApiVersion fails the call; otherwise the operation is queued.
        val callback = object : FutureCallback<Int> {
            override fun onSuccess(version: Int) {
                // For example, version 2 with minApiVersion 3 fails innerFuture with
                // ApiVersionException(2, 3), and the operation never runs.
                if (version < minApiVersion) innerFuture.setException(ApiVersionException(version, minApiVersion))
                else connectionManager.scheduleForExecution(queueOperation(operation, innerFuture))
            }
            override fun onFailure(t: Throwable) { innerFuture.setException(t) }
        }
        Futures.addCallback(versionFuture, callback, MoreExecutors.directExecutor())
        return innerFuture
    }

    // Runs the operation on the bound service; a failed connection fails its future.
    private fun queueOperation(operation: RemoteFutureOperation<in IHealthDataService, Any?>, future: SettableFuture<Any?>): QueueOperation =
        object : BaseQueueOperation(connectionConfig) {
            // Each run receives a binder, converts it through asService, and completes the future
            // queued with this operation.
            override fun execute(binder: IBinder) = operation.execute(asService(binder), future)
            override fun setException(throwable: Throwable) { future.setException(throwable) }
            // Hands the future to the tracker and returns this same operation.
            override fun trackExecution(tracker: ExecutionTracker): QueueOperation { tracker.track(future); return this }
        }

    init {
        // Only the first instance in the process creates the manager and its thread, and later
        // ones reuse it; the lock keeps two concurrent first calls from creating two managers.
        val connectionManager = synchronized(SharedConnectionManager.lock) {
            if (SharedConnectionManager.instance == null) {
                // The application context is kept, so the shared manager does not hold on to the
                // context this instance was given.
                val applicationContext = context.applicationContext
                // The thread is started before its looper is read; the second constructor argument
                // is the thread priority.
                val thread = HandlerThread("ProviderConnectionManager", 9)
                thread.start()
                val looper = thread.looper
                SharedConnectionManager.instance =
                    androidx.health.platform.client.impl.ipc.internal.ConnectionManager(applicationContext, looper)
            }
            SharedConnectionManager.instance!!
        }
        val asService: (IBinder) -> IHealthDataService = IHealthDataService.Stub::asInterface
        val versionGetter  = RemoteOperation(IHealthDataService::getApiVersion)
        // Starts unknown, so the first execute queues a version query.
        remoteVersion      = -1
        // Refreshes the known remote version whenever the service connects.
        val connectionCallback = object : QueueOperation {
            override fun execute(binder: IBinder) { remoteVersion = versionGetter.execute(asService(binder)) }
            // A reported failure is ignored, so remoteVersion keeps its previous value.
            override fun setException(throwable: Throwable) {}
            override fun trackExecution(tracker: ExecutionTracker): QueueOperation = this
            // Reads the outer connectionConfig at call time, and that field is assigned just below
            // from a configuration holding this same callback.
            override fun getConnectionConfiguration() = connectionConfig
        }
        this.connectionConfig = androidx.health.platform.client.impl.ipc.internal.ConnectionConfiguration(connectionParams.servicePackageName, connectionParams.apiClientName, connectionParams.bindAction, connectionCallback)
        this.connectionManager = connectionManager
        this.asService = asService
        this.versionGetter = versionGetter
        // Goes into each request context that b's permission operation builds.
        this.callingPackageName = context.packageName
    }

}

// The one connection manager of the process, on its own thread (connect-client's holder of it is internal).
private object SharedConnectionManager {
    val lock = Any()
    /**
     * Set once and never cleared; the shown code reads and writes it only inside
     * synchronized(lock).
     */
    var instance: androidx.health.platform.client.impl.ipc.internal.ConnectionManager? = null
}
