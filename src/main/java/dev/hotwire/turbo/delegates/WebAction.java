/*
 * Wraps one of two static delegate calls as a Function1, picking the call by the index fixed at
 * construction.
 */
package dev.hotwire.turbo.delegates;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Forwards the argument to the delegate method selected by the index.
public final class WebAction implements Function1 {
    public final int a;
    public final TurboWebFragmentDelegate b;

    public WebAction(TurboWebFragmentDelegate delegate, int i) {
        this.a = i;
        this.b = delegate;
    }

    @Override
    public final Object invoke(Object obj) {
        // Index 0 needs a Function0 argument, and any other index, negatives included, needs a
        // Boolean; a wrong type makes the cast throw, and a null Boolean throws when unboxed.
        switch(this.a) {
            case 0:
                return TurboWebFragmentDelegate.runWithWebViewAttached(this.b, (Function0) obj);
            default:
                return TurboWebFragmentDelegate.setPullToRefreshEnabled(this.b, ((Boolean) obj).booleanValue());
        }
    }
}
