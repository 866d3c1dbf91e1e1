package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function1;

// Notifies a session callback; the index selects the notification.
public final class Notice implements Function1 {
    public final int a;

    public Notice(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast comes before the switch, so every index requires a TurboSessionCallback.
        TurboSessionCallback turboSessionCallback = (TurboSessionCallback) obj;
        // 0 and 1 go to TurboWebViewClient, 2 and 3 to TurboSession; any other index runs notifyVisitCancelled.
        switch(this.a) {
            case 0:
                return TurboSession.TurboWebViewClient.notifyVisitRendered(turboSessionCallback);
            case 1:
                return TurboSession.TurboWebViewClient.notifyRenderProcessGone(turboSessionCallback);
            case 2:
                return TurboSession.notifyWebViewDetached(turboSessionCallback);
            case 3:
                return TurboSession.notifySessionReset(turboSessionCallback);
            default:
                return TurboSession.notifyVisitCancelled(turboSessionCallback);
        }
    }
}
