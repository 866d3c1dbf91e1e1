/*
 * Holds four untyped fields that serve one of two jobs. As a navigation argument builder, d is the
 * default value, c an optional NavType, a the nullable flag and b whether a default is present;
 * build() turns them into a NavArgument and infers the type from d when c is null. As a
 * cancellation guard, d holds a CancellationSignal and c a cancel listener, and cancel() uses a
 * and b as done and in-progress flags under the instance lock. cancel() overwrites a and b, so a
 * later build() on the same instance would read the changed flags.
 */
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
     * The result depends only on the four fields. For example, with c = null and d = 5 the type is
     * IntType, and with d = arrayOf("x") it is StringArrayType.
     */
    fun build(): androidx.navigation.NavArgument {

        // Without an explicit type, the type is inferred from the value.
        val newType = c as androidx.navigation.NavType<*>? ?: run {
            // Branch order decides ties. Parcelable comes before Enum and Serializable, so a class
            // that is both Parcelable and Serializable gets ParcelableType. Enum comes before
            // Serializable because every enum is Serializable and would otherwise land in
            // SerializableType.
            when (val v = d) {
                is Int -> androidx.navigation.NavType.IntType
                is IntArray -> androidx.navigation.NavType.IntArrayType
                is Long -> androidx.navigation.NavType.LongType
                is LongArray -> androidx.navigation.NavType.LongArrayType
                is Float -> androidx.navigation.NavType.FloatType
                is FloatArray -> androidx.navigation.NavType.FloatArrayType
                is Boolean -> androidx.navigation.NavType.BoolType
                is BooleanArray -> androidx.navigation.NavType.BoolArrayType
                is String, null -> androidx.navigation.NavType.StringType
                is Array<*> -> {
                    // The array's runtime component class, not its contents, picks the type, so an
                    // empty String array still gives StringArrayType.
                    if (v.javaClass.componentType == String::class.java) {
                        androidx.navigation.NavType.StringArrayType
                    } else if (v.javaClass.isArray &&
                        Parcelable::class.java.isAssignableFrom(
                            v.javaClass.componentType
                        )
                    ) {
                        @Suppress("UNCHECKED_CAST")
                        androidx.navigation.NavType.ParcelableArrayType(
                            v.javaClass.componentType as Class<Parcelable>
                        )
                    } else if (v.javaClass.isArray &&
                        Serializable::class.java.isAssignableFrom(
                            v.javaClass.componentType
                        )
                    ) {
                        @Suppress("UNCHECKED_CAST")
                        androidx.navigation.NavType.SerializableArrayType(
                            v.javaClass.componentType as Class<Serializable>
                        )
                    } else {
                        // Object arrays are always Serializable.
                        @Suppress("UNCHECKED_CAST")
                        androidx.navigation.NavType.SerializableType(v.javaClass as Class<Serializable>)
                    }
                }
                is Parcelable -> {
                    androidx.navigation.NavType.ParcelableType(v.javaClass)
                }
                is Enum<*> -> {
                    androidx.navigation.NavType.EnumType(v.javaClass)
                }
                is Serializable -> {
                    androidx.navigation.NavType.SerializableType(v.javaClass)
                }
                else -> throw IllegalArgumentException(
                    "Object of type ${v.javaClass.name} is not supported for navigation arguments."
                )
            }
        }

        // The default is attached only when b is true. With b = false and d = null the type still
        // falls back to StringType, but the argument carries no default value.
        return androidx.navigation.NavArgument.Builder().setType(newType).setIsNullable(a).also { if (b) it.setDefaultValue(d) }.build()
    }

    /**
     * Only the first call runs the callbacks, and later calls return at once, whether the first
     * call has finished or is still running.
     */
    fun cancel() {
        var cancellationListenerWrapper: androidx.core.os.CancellationSignal.OnCancelListener? =
            null
        var cancellationSignal: CancellationSignal? = null
        // Only the reads and flag updates happen under the lock. The listener and the signal are
        // invoked after the lock is released, so callback code never runs while holding this
        // object's monitor.
        synchronized(this) {
            if (a) {
                return
            }
            a = true
            // b stays true while the callbacks run, and the finally block clears it.
            b = true
            cancellationListenerWrapper = c as androidx.core.os.CancellationSignal.OnCancelListener?
            cancellationSignal = d as CancellationSignal?
        }
        // If the listener throws, cancellationSignal.cancel() is skipped, but finally still clears
        // b and wakes waiters before the exception propagates.
        try {
            if (cancellationListenerWrapper != null) {
                cancellationListenerWrapper!!.onCancel()
            }
            cancellationSignal?.cancel()
        } finally {
            // Any thread waiting on this object's monitor is woken once cancellation has finished,
            // whether it finished normally or by throwing.
            synchronized(this) {
                b = false
                (this as Object).notifyAll()
            }
        }
    }

}
