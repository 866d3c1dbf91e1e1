/*
 * Robolectric tests of h1 as a builder and as a cancellation. The first test expects the built
 * argument's type to follow the default value, with an explicit c taking precedence and an
 * unsupported default rejected. The second expects a repeated cancel to reach the listener only
 * once while still cancelling the platform signal.
 */
package androidx.appcompat.widget

import android.app.Application
import android.os.CancellationSignal
import androidx.navigation.NavType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class H1Test {
    @Test
    fun argumentTypeComesFromTheDefaultUnlessGiven() {
        // Default 3 is an Int, so IntType is expected, and the same default comes back unchanged.
        val count = h1().apply { d = 3; b = true }.build()
        assertEquals(NavType.IntType, count.type)
        assertEquals(3, count.defaultValue)
        assertEquals(NavType.StringArrayType, h1().apply { d = arrayOf("a") }.build().type)
        // The explicit BoolType wins even though the String default alone would suggest another
        // type.
        assertEquals(NavType.BoolType, h1().apply { c = NavType.BoolType; d = "x" }.build().type)
        // A plain Any default matches no argument type, so build() is expected to throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { h1().apply { d = Any() }.build() }
    }

    @Test
    fun cancelRunsTheListenerAndTheSignalOnce() {
        var cancels = 0
        val signal = CancellationSignal()
        val cancellation = h1().apply { c = androidx.core.os.CancellationSignal.OnCancelListener { cancels++ }; d = signal }
        cancellation.cancel()
        // The second cancel must be a no-op: cancels stays at 1 below.
        cancellation.cancel()
        assertEquals(1, cancels)
        assertTrue(signal.isCanceled)
    }
}
