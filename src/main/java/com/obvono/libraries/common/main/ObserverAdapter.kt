/*
 * Lets a plain function act as a LiveData Observer, casting the delegate by type: 0 expects a
 * MainCallback and any other value expects a k0. As a FunctionAdapter, its equality and hash code
 * come from the wrapped function, so two adapters around the same callback compare as the same
 * observer.
 */
package com.obvono.libraries.common.main

import androidx.lifecycle.Observer
import androidx.lifecycle.k0
import kotlin.jvm.internal.FunctionAdapter

// Observer forwarding each value to a function; adapters of the same function are equal
class ObserverAdapter(private val delegate: (Any?) -> Unit, private val type: Int) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                (delegate as MainCallback)(value)
            }
            1 -> {
                (delegate as k0)(value)
            }
            else -> {
                (delegate as k0)(value)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (type) {
            // Compares the wrapped function with the other adapter's delegate rather than the
            // adapters themselves; a delegate that does not match type throws ClassCastException.
            0 -> other is Observer<*> && other is FunctionAdapter && (delegate as MainCallback) == other.functionDelegate
            1 -> other is Observer<*> && other is FunctionAdapter && (delegate as k0) == other.functionDelegate
            else -> other is Observer<*> && other is FunctionAdapter && (delegate as k0) == other.functionDelegate
        }
    }

    override fun getFunctionDelegate(): Function<*> {
            return when (type) {
                0 -> delegate as MainCallback
                1 -> delegate as k0
                else -> delegate as k0
            }
        }

    override fun hashCode(): Int {
        return when (type) {
            0 -> (delegate as MainCallback).hashCode()
            1 -> (delegate as k0).hashCode()
            else -> (delegate as k0).hashCode()
        }
    }

}
