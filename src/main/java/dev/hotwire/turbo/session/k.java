package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function0;

// Runs the nav host fragment action selected by the index with the captured action.
public final class k implements Function0 {
    public final int a;
    public final TurboSessionNavHostFragment b;
    public final Function0 c;

    public k(TurboSessionNavHostFragment fragment, Function0 action, int i) {
        this.a = i;
        this.b = fragment;
        this.c = action;
    }

    @Override
    public final Object invoke() {
        // The captured action is not run here; it is passed with the fragment to i for index 0,
        // otherwise k.
        switch(this.a) {
            case 0:
                return TurboSessionNavHostFragment.i(this.b, this.c);
            default:
                return TurboSessionNavHostFragment.k(this.b, this.c);
        }
    }
}
