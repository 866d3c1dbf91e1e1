package dev.hotwire.turbo.fragments;

import dev.hotwire.turbo.session.TurboSessionEvent;

import kotlin.jvm.functions.Function1;

// Forwards the argument to the fragment method selected by the index.
public final class FragmentHandler implements Function1 {
    public final int a;
    public final TurboFragment b;

    public FragmentHandler(TurboFragment fragment, int i) {
        this.a = i;
        this.b = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only 0 and 1 are distinct; every other index, including negatives, goes to onRefreshRequested. Index 1
        // takes a String, the others a TurboSessionEvent.
        switch(this.a) {
            case 0:
                return TurboFragment.onVisitProposed(this.b, (TurboSessionEvent) obj);
            case 1:
                return TurboFragment.onTitleReceived(this.b, (String) obj);
            default:
                return TurboFragment.onRefreshRequested(this.b, (TurboSessionEvent) obj);
        }
    }
}
