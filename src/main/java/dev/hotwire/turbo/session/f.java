package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function1;

// Notifies a session callback; the index selects the notification.
public final class f implements Function1 {
    public final int a;

    public f(int i) {
        this.a = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.a;
        // The cast comes before the switch, so every index requires a TurboSessionCallback.
        TurboSessionCallback turboSessionCallback = (TurboSessionCallback) obj;
        // 0 and 1 go to TurboWebViewClient, 2 and 3 to TurboSession; any other index runs o.
        switch(i) {
            case 0:
                return TurboSession.TurboWebViewClient.a(turboSessionCallback);
            case 1:
                return TurboSession.TurboWebViewClient.h(turboSessionCallback);
            case 2:
                return TurboSession.i(turboSessionCallback);
            case 3:
                return TurboSession.d(turboSessionCallback);
            default:
                return TurboSession.o(turboSessionCallback);
        }
    }
}
