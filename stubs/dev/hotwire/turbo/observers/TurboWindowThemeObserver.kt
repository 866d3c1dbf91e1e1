// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.observers

import android.util.TypedValue
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import dev.hotwire.turbo.fragments.TurboWebFragment

/**
 * Observes a web screen's view lifecycle and, when it starts, gives the screen the colours of the window's theme:
 * the accent colour to the pull-to-refresh spinners and the window background to the web area.
 */
class TurboWindowThemeObserver(val fragment: TurboWebFragment) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        themeColor(android.R.attr.colorAccent)?.let { ColorForwarder(this, 0).invoke(it) }
        themeColor(android.R.attr.colorBackground)?.let { ColorForwarder(this, 1).invoke(it) }
    }

    private fun themeColor(attr: Int): Int? {
        val context = fragment.context ?: return null
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return null
        return if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) value.data else null
    }

    companion object {
        /** The theme's accent colour: the screen's pull-to-refresh spinners. */
        @JvmStatic
        fun applyAccentColor(observer: TurboWindowThemeObserver, color: Int): Any {
            observer.fragment.turboWebDelegate.setProgressColor(color)
            return Unit
        }

        /** The theme's window background: the screen's web area behind the WebView. */
        @JvmStatic
        fun applyBackgroundColor(observer: TurboWindowThemeObserver, color: Int): Any {
            observer.fragment.turboWebDelegate.setBackgroundColor(color)
            return Unit
        }
    }
}
