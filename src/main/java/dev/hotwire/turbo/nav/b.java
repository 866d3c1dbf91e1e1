package dev.hotwire.turbo.nav;

import kotlin.jvm.functions.Function0;

// Runs the navigator action selected by the index for the given rule.
public final class b implements Function0 {
    public final int a;
    public final TurboNavigator b;
    /**
     * The rule is fixed at construction and passed on every invoke.
     */
    public final TurboNavRule c;

    public b(TurboNavigator navigator, TurboNavRule rule, int i) {
        this.a = i;
        this.b = navigator;
        this.c = rule;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 5 each select a distinct method; any other value, including negatives,
        // falls through to d.
        switch(this.a) {
            case 0:
                return TurboNavigator.b(this.b, this.c);
            case 1:
                return TurboNavigator.m(this.b, this.c);
            case 2:
                return TurboNavigator.g(this.b, this.c);
            case 3:
                return TurboNavigator.j(this.b, this.c);
            case 4:
                return TurboNavigator.i(this.b, this.c);
            case 5:
                return TurboNavigator.a(this.b, this.c);
            default:
                return TurboNavigator.d(this.b, this.c);
        }
    }
}
