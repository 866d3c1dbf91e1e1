package androidx.appcompat.widget

import android.os.CancellationSignal
import android.os.Parcelable
import java.io.Serializable

/**
 * Builds a navigation argument from a value and an optional type, and can
 * also cancel a pending transition operation or cancellation signal.
 */
class h1 {
    // Default value of the argument, or the cancellation signal.
    @JvmField
    var d: Any? = null

    // Navigation type of the argument, or the transition cancel callbacks.
    @JvmField
    var c: Any? = null

    // Nullable flag of the argument, or whether cancel() has already run.
    @JvmField
    var a: Boolean = false

    // Whether a default value is present, or whether cancellation is in progress.
    @JvmField
    var b: Boolean = false


    /**
     * The explicit type in c wins; only when c is null is the type inferred from the default d.
     * Flags a and b are passed through unchanged.
     */
    fun a(): androidx.navigation.h {

        // Without an explicit type, the type is inferred from the value.
        val newType = c as androidx.navigation.V? ?: run {
            // Branch order matters. Arrays are tested before Parcelable and Serializable, and a
            // null default gets the same type as a String.
            when (val v = d) {
                is Int -> androidx.navigation.V.b
                is IntArray -> androidx.navigation.V.d
                is Long -> androidx.navigation.V.e
                is LongArray -> androidx.navigation.V.f
                is Float -> androidx.navigation.V.g
                is FloatArray -> androidx.navigation.V.h
                is Boolean -> androidx.navigation.V.i
                is BooleanArray -> androidx.navigation.V.j_2
                is String, null -> androidx.navigation.V.k
                is Array<*> -> {
                    // String is Serializable, so String arrays must be matched before the
                    // Serializable element check.
                    if (v.javaClass.componentType == String::class.java) {
                        androidx.navigation.V.l
                    } else if (v.javaClass.isArray &&
                        Parcelable::class.java.isAssignableFrom(
                            v.javaClass.componentType
                        )
                    ) {
                        @Suppress("UNCHECKED_CAST")
                        androidx.navigation.Q(
                            v.javaClass.componentType as Class<Parcelable>
                        )
                    } else if (v.javaClass.isArray &&
                        Serializable::class.java.isAssignableFrom(
                            v.javaClass.componentType
                        )
                    ) {
                        @Suppress("UNCHECKED_CAST")
                        androidx.navigation.T(
                            v.javaClass.componentType as Class<Serializable>
                        )
                    } else {
                        // Object arrays are always Serializable.
                        @Suppress("UNCHECKED_CAST")
                        androidx.navigation.U(v.javaClass as Class<Serializable>)
                    }
                }
                is Parcelable -> {
                    // This is tested before Serializable, so a value implementing both gets the
                    // Parcelable type.
                    androidx.navigation.S(v.javaClass)
                }
                is Enum<*> -> {
                    // Every enum is Serializable, so this branch must stay above the Serializable
                    // one.
                    androidx.navigation.P(v.javaClass)
                }
                is Serializable -> {
                    androidx.navigation.U(v.javaClass)
                }
                else -> throw IllegalArgumentException(
                    androidx.datastore.preferences.protobuf.Z.l(
                        v,
                        StringBuilder("Object of type "),
                        " is not supported for navigation arguments."
                    )
                )
            }
        }

        return androidx.navigation.h(newType, a, d, b)
    }

    /**
     * Runs at most once: later calls return at once, even while the first is still running. The
     * lock guards only the field reads, and the callbacks run without it.
     */
    fun b() {
        var cancellationListenerWrapper: androidx.transition.i? =
            null
        var cancellationSignal: CancellationSignal? = null
        synchronized(this) {
            if (a) {
                return
            }
            a = true
            b = true
            // The fields are copied under the lock so the calls below work on one consistent pair.
            cancellationListenerWrapper = c as androidx.transition.i?
            cancellationSignal = d as CancellationSignal?
        }
        try {
            if (cancellationListenerWrapper != null) {
                @Suppress("UNCHECKED_CAST")
                val done = cancellationListenerWrapper!!.b as Runnable?
                @Suppress("UNCHECKED_CAST")
                val unrefListenOp =
                    cancellationListenerWrapper!!.d as androidx.transition.A?
                @Suppress("UNCHECKED_CAST")
                val fillFrom  = cancellationListenerWrapper!!.c as Runnable?
                if (done == null) {
                    // With no b runnable, the wrapper's d and c must both be non-null, or !!
                    // throws.
                    unrefListenOp!!.cancel()
                    fillFrom!!.run()
                } else {
                    done.run()
                }
            }
            // This runs after the wrapper callbacks and is skipped if one of them throws.
            cancellationSignal?.cancel()
        } finally {
            // Clears b and wakes threads waiting on this object, even when a callback threw.
            synchronized(this) {
                b = false
                (this as Object).notifyAll()
            }
        }
    }

}
