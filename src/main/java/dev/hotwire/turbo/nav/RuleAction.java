package dev.hotwire.turbo.nav;

import kotlin.jvm.functions.Function0;

// Runs the navigator action selected by the index for the given rule.
public final class RuleAction implements Function0 {
    public final int a;
    public final TurboNavigator b;
    /**
     * The rule is fixed at construction and passed on every invoke.
     */
    public final TurboNavRule c;

    public RuleAction(TurboNavigator navigator, TurboNavRule rule, int i) {
        this.a = i;
        this.b = navigator;
        this.c = rule;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 5 each select a distinct method; any other value, including negatives,
        // falls through to presentNone.
        switch(this.a) {
            case 0:
                return TurboNavigator.presentPush(this.b, this.c);
            case 1:
                return TurboNavigator.presentReplace(this.b, this.c);
            case 2:
                return TurboNavigator.presentReset(this.b, this.c);
            case 3:
                return TurboNavigator.presentPop(this.b, this.c);
            case 4:
                return TurboNavigator.presentClearAll(this.b, this.c);
            case 5:
                return TurboNavigator.presentRefresh(this.b, this.c);
            default:
                return TurboNavigator.presentNone(this.b, this.c);
        }
    }
}
