/*
 * Kotlin Function1 bound to one TurboWindowThemeObserver; each call unboxes its argument and
 * passes it to the observer as either an accent or a background colour.
 */
package dev.hotwire.turbo.observers;

import kotlin.jvm.functions.Function1;

// Forwards the int argument to the observer method selected by the index.
public final class ColorForwarder implements Function1 {
    public final int a;
    public final TurboWindowThemeObserver b;

    public ColorForwarder(TurboWindowThemeObserver observer, int i) {
        this.a = i;
        this.b = observer;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Integer argument throws ClassCastException, and a null one throws
        // NullPointerException on unboxing.
        int intValue = ((Integer) obj).intValue();
        // Only index 0 reaches applyAccentColor; 1, negatives and every other value fall to
        // applyBackgroundColor.
        switch(this.a) {
            case 0:
                return TurboWindowThemeObserver.applyAccentColor(this.b, intValue);
            default:
                return TurboWindowThemeObserver.applyBackgroundColor(this.b, intValue);
        }
    }
}
