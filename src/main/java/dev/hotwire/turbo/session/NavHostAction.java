package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function0;

// Runs the nav host fragment action selected by the index with the captured action.
public final class NavHostAction implements Function0 {
    public final int a;
    public final TurboSessionNavHostFragment b;
    public final Function0 c;

    public NavHostAction(TurboSessionNavHostFragment fragment, Function0 action, int i) {
        this.a = i;
        this.b = fragment;
        this.c = action;
    }

    @Override
    public final Object invoke() {
        // The captured action is not run here; it is passed with the fragment to clearToFirst for index 0,
        // otherwise resetToStart.
        switch(this.a) {
            case 0:
                return TurboSessionNavHostFragment.clearToFirst(this.b, this.c);
            default:
                return TurboSessionNavHostFragment.resetToStart(this.b, this.c);
        }
    }
}
