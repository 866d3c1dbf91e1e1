/*
 * Robolectric test of c's version check: the remote version is set to 3 and execute is asked for
 * 5, so the returned future is expected to be done with an ExecutionException whose cause is
 * ApiVersionException, not the operation's result.
 */
package androidx.health.platform.client.impl

import android.app.Application
import android.os.IInterface
import androidx.health.platform.client.impl.ipc.ApiVersionException
import androidx.health.platform.client.impl.ipc.ClientConfiguration
import androidx.health.platform.client.impl.ipc.RemoteOperation
import com.google.common.util.concurrent.Futures
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CTest {
    @Test
    fun aRemoteVersionBelowTheRequiredOneFailsTheCall() {
        val client = c(RuntimeEnvironment.getApplication(), ClientConfiguration("com.google.android.apps.healthdata", "HealthData", "androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE"))
        // Set directly, so the test needs no bound service; 3 is below the 5 passed to execute on
        // the next line.
        client.remoteVersion = 3
        val call = client.execute(5, androidx.core.view.inputmethod.a(RemoteOperation<IInterface, Any?> { 1 }, 6))
        // getDone wraps a failed future's exception in ExecutionException, so the cause must be
        // checked rather than the thrown type.
        assertTrue(assertThrows(ExecutionException::class.java) { Futures.getDone(call) }.cause is ApiVersionException)
    }
}
