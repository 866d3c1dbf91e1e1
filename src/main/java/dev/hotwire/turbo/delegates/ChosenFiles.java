package dev.hotwire.turbo.delegates;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

// Forwards the chosen file URIs to the delegate method selected by the index.
public final class ChosenFiles implements Function1 {
    public final int a;
    public final TurboFileChooserDelegate b;

    public ChosenFiles(TurboFileChooserDelegate delegate, int i) {
        this.a = i;
        this.b = delegate;
    }

    @Override
    public final Object invoke(Object obj) {
        // Index 0 calls deliverSingle; any other value calls deliverMultiple. The argument must be a Uri array, or the cast
        // throws.
        switch(this.a) {
            case 0:
                return TurboFileChooserDelegate.deliverSingle(this.b, (Uri[]) obj);
            default:
                return TurboFileChooserDelegate.deliverMultiple(this.b, (Uri[]) obj);
        }
    }
}
