/*
 * Kotlin Function1 that pairs one TurboVisit, captured at construction, with the
 * TurboSessionCallback it is later invoked with, and reports a start, completion or failure of
 * that visit to it.
 */
package dev.hotwire.turbo.session;

import dev.hotwire.turbo.visit.TurboVisit;

import kotlin.jvm.functions.Function1;

// Notifies a session callback about the captured visit; the index selects the notification.
public final class VisitNotice implements Function1 {
    public final int a;
    public final TurboVisit b;

    public VisitNotice(TurboVisit turboVisit, int i) {
        this.a = i;
        this.b = turboVisit;
    }

    @Override
    public final Object invoke(Object obj) {
        // 0 reports a start and 1 a completion; any other index, including negatives, reports a
        // failure. A non-callback argument throws ClassCastException at the cast.
        switch(this.a) {
            case 0:
                return TurboSession.notifyVisitStarted(this.b, (TurboSessionCallback) obj);
            case 1:
                return TurboSession.notifyVisitCompleted(this.b, (TurboSessionCallback) obj);
            default:
                return TurboSession.notifyVisitFailed(this.b, (TurboSessionCallback) obj);
        }
    }
}
