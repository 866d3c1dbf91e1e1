/*
 * Robolectric tests of index-selected uses of a with library callbacks: a RemoteOperation, a fake
 * health-data service binder, a constructor, task continuations, a future adapter, an SQLite
 * helper factory and a cancel listener. Each test builds a receiver that records what it sees,
 * calls the returned object once and checks the recorded value or the completed future. Guava's
 * Futures.getDone throws if the future is not yet done, so the assertions also prove that
 * completion happened before execute or getFuture returned.
 */
package androidx.core.view.inputmethod

import android.app.Application
import android.os.Binder
import android.os.IInterface
import android.os.Parcel
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.health.platform.client.impl.c
import androidx.health.platform.client.impl.ipc.ClientConfiguration
import androidx.health.platform.client.impl.ipc.RemoteOperation
import androidx.health.platform.client.request.RequestContext
import androidx.health.platform.client.service.IHealthDataService
import androidx.health.platform.client.service.IRevokeAllPermissionsCallback
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ATest {
    @Test
    fun remoteOperationResultGoesIntoTheFuture() {
        // Default stub with only getApiVersion overridden, so the value the operation reads is
        // known to be 7.
        val service = object : IHealthDataService.Default() { override fun getApiVersion() = 7 }
        val future = SettableFuture.create<Any?>()
        // The operation casts its argument back to IHealthDataService and reads apiVersion; 7 in
        // the future shows the service was passed through and the result stored.
        a(RemoteOperation<IInterface, Any?> { (it as IHealthDataService).apiVersion }, 6).execute(service, future)
        assertEquals(7, Futures.getDone(future))
    }

    @Test
    fun revokeAllPermissionsIsCall9OnTheServiceBinder() {
        val client = c(RuntimeEnvironment.getApplication(), ClientConfiguration("com.google.android.apps.healthdata", "HealthData", "androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE"))
        var request: RequestContext? = null
        val service = object : Binder() {
            // Every transaction code is handled the same way: check the interface token, read the
            // RequestContext only for code 9, then read the callback binder that follows in the
            // parcel.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface(IHealthDataService.DESCRIPTOR)
                if (code == 9) request = data.readTypedObject(RequestContext.CREATOR)
                // Reports success on the callback before replying; the test then expects Unit in
                // the future.
                IRevokeAllPermissionsCallback.Stub.asInterface(data.readStrongBinder()).onSuccess()
                // Writing no exception into the reply marks the two-way transaction as successful
                // for the proxy that reads it.
                reply!!.writeNoException()
                return true
            }
        }
        val future = SettableFuture.create<Any?>()
        a(client, 5).execute(IHealthDataService.Stub.asInterface(service), future)
        assertEquals(Unit, Futures.getDone(future))
        // The request captured in onTransact must carry the client's callingPackageName as its
        // calling package.
        assertEquals(client.callingPackageName, request!!.callingPackage)
    }

    @Test
    fun keptLibraryBranchesDoWhatTheirLambdasDid() {
        // String's public no-argument constructor serves as a factory whose result can be
        // compared, so construct() is expected to invoke it.
        assertEquals("", a(String::class.java.getConstructor(), 27).construct())
        val latch = CountDownLatch(1)
        // The latch starts at 1, so a count of 0 afterwards shows exactly one countDown once the
        // finished task is passed in.
        a(latch, 23).then(Tasks.forResult<Any?>(null))
        assertEquals(0L, latch.count)
        // The continuation appends "!" to the task result, so "ok!" shows the result of the given
        // task reached it and the new task is returned.
        val next = a(SuccessContinuation<Any?, Any?> { Tasks.forResult("$it!") }, 0).then(Tasks.forResult<Any?>("ok"))
        assertEquals("ok!", (next as Task<*>).result)

        val deferred = CompletableDeferred<Any?>()
        // getFuture runs the resolver at once; completing the deferred with 5 afterwards must
        // complete the future, which getDone then reads without blocking.
        val future = CallbackToFutureAdapter.getFuture(a(deferred, 0))
        deferred.complete(5)
        assertEquals(5, Futures.getDone(future))

        val context = RuntimeEnvironment.getApplication()
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {}
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // The configuration's name must come back as the helper's databaseName, and a
        // configuration with a null name is expected to be rejected with IllegalArgumentException.
        assertEquals("work.db", a(context, 8).create(SupportSQLiteOpenHelper.Configuration(context, "work.db", callback)).databaseName)
        assertThrows(IllegalArgumentException::class.java) { a(context, 8).create(SupportSQLiteOpenHelper.Configuration(context, null, callback)) }

        var canceled = false
        // The lambda only sets a flag, so the assertion proves onCanceled called it.
        a({ canceled = true }, 0).onCanceled()
        assertTrue(canceled)
    }
}
