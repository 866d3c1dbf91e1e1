package dev.hotwire.turbo.delegates;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

// Forwards the chosen file URIs to the delegate method selected by the index.
public final class b implements Function1 {
    public final int a;
    public final TurboFileChooserDelegate b;

    public b(TurboFileChooserDelegate delegate, int i) {
        this.a = i;
        this.b = delegate;
    }

    @Override
    public final Object invoke(Object obj) {
        // Index 0 calls b; any other value calls a. The argument must be a Uri array, or the cast
        // throws.
        switch(this.a) {
            case 0:
                return TurboFileChooserDelegate.b(this.b, (Uri[]) obj);
            default:
                return TurboFileChooserDelegate.a(this.b, (Uri[]) obj);
        }
    }
}
