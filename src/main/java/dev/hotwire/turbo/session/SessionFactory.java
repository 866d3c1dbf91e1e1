/*
 * Kotlin Function0 that takes no input and returns whatever one of three static factories
 * produces, chosen by the index fixed at construction.
 */
package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function0;

// Returns the value produced by the factory selected by the index.
public final class SessionFactory implements Function0 {
    public final int a;

    public SessionFactory(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke() {
        // Index 0 gives the nav host's view model factory and 1 the visit proposals; any other
        // value, such as 2 or -1, gives the refresh requests.
        switch(this.a) {
            case 0:
                return TurboSessionNavHostFragment.sessionViewModelFactory();
            case 1:
                return TurboSessionViewModel.createVisitProposals();
            default:
                return TurboSessionViewModel.createRefreshRequests();
        }
    }
}
