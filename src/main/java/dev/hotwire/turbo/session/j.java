package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function0;

// Returns the value produced by the factory selected by the index.
public final class j implements Function0 {
    public final int a;

    public j(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke() {
        // Holds no state but the index; 0 uses the nav host fragment, others the view model.
        switch(this.a) {
            case 0:
                return TurboSessionNavHostFragment.l();
            case 1:
                return TurboSessionViewModel.a();
            default:
                return TurboSessionViewModel.c();
        }
    }
}
