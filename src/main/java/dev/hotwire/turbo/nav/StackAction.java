package dev.hotwire.turbo.nav;

import kotlin.jvm.functions.Function0;

// Runs the navigator action selected by the index.
public final class StackAction implements Function0 {
    public final int a;
    public final TurboNavigator b;

    public StackAction(TurboNavigator navigator, int i) {
        this.a = i;
        this.b = navigator;
    }

    @Override
    public final Object invoke() {
        // 0 and 1 are distinct; any other index, including negatives, runs popToFirst.
        switch(this.a) {
            case 0:
                return TurboNavigator.popBack(this.b);
            case 1:
                return TurboNavigator.goUp(this.b);
            default:
                return TurboNavigator.popToFirst(this.b);
        }
    }
}
