/*
 * Robolectric test that drives three index-selected uses of k, each with its own receiver: a Guava
 * removal listener, a font callback and a coroutine producer scope. Each receiver stores what it
 * gets in a local variable or a channel. assertSame then proves that the very instance passed in
 * arrived, not an equal copy.
 */
package androidx.activity

import android.app.Application
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.google.common.cache.RemovalCause
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalNotification
import com.google.firebase.remoteconfig.ConfigUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KTest {
    @Test
    fun keptLibraryBranchesHandTheArgumentToTheirTarget() {
        val notification = RemovalNotification.create<Any, Any>("key", "value", RemovalCause.EXPLICIT)
        var removed: RemovalNotification<Any, Any>? = null
        // The listener only records its argument, so removed stays null unless the notification
        // built above is handed to it.
        k(13, RemovalListener<Any, Any> { removed = it }, notification).run()
        assertSame(notification, removed)

        var font: Typeface? = null
        // Only onFontRetrieved stores anything; onFontRetrievalFailed is empty, so a failure
        // leaves font null and the assertSame below fails.
        k(2, object : ResourcesCompat.FontCallback() {
            override fun onFontRetrieved(typeface: Typeface) { font = typeface }
            override fun onFontRetrievalFailed(reason: Int) {}
        }, Typeface.DEFAULT_BOLD).run()
        assertSame(Typeface.DEFAULT_BOLD, font)

        val update = ConfigUpdate.create(setOf("feature"))
        runBlocking {
            // With capacity 1 the single element fits the channel buffer, so the producer can
            // finish before receive() runs; receive() then yields the update, compared by
            // identity.
            assertSame(update, produce<ConfigUpdate>(capacity = 1) { k(17, this, update).run() }.receive())
            // any other opcode resumes the continuation at once, without dispatching
            withTimeout(5_000) { suspendCancellableCoroutine<Unit> { k(-1, it, Dispatchers.Main).run() } }
        }
    }
}
