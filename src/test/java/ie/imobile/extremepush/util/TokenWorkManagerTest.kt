/*
 * Runs TokenWorkManager once on a synchronous WorkManager. The work is expected to succeed at
 * once, while the token request's failure shows up later in the log. The failure comes through a
 * Firebase listener on the main looper, so the test pumps that looper for up to five seconds until
 * the error line appears.
 */
package ie.imobile.extremepush.util

import android.os.Looper
import android.util.Log
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TokenWorkManagerTest {
    @Test
    fun theWorkerAsksFirebaseForTheTokenAndLogsAFailedRequest() {
        val app = RuntimeEnvironment.getApplication()
        // With SynchronousExecutor the worker runs during enqueue, so result.get() returns after
        // it has run.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val request = OneTimeWorkRequest.from(TokenWorkManager::class.java)
        WorkManager.getInstance(app).enqueue(request).result.get()
        // The work reports SUCCEEDED before the token answer arrives. Its result does not wait for
        // the listener.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!.state)
        // Offline, Firebase fails fast; its listener runs on the main thread.
        val end = System.currentTimeMillis() + 5000
        fun failures() = ShadowLog.getLogsForTag("TokenWorkManager").filter { it.type == Log.ERROR && it.msg == "token request failed" }
        // Idles the main looper and sleeps 20 ms per round, stopping at the first failure line or
        // after five seconds. The assertion then demands exactly one.
        while (failures().isEmpty() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(1, failures().size)
    }
}
