package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function1;

// Notifies a session callback with the captured string; the index selects the notification.
public final class g implements Function1 {
    public final int a;
    public final String b;

    public g(String str, int i) {
        this.a = i;
        this.b = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // 0 goes to TurboWebViewClient.g; 1, 2 and any other index go to TurboSession q, a and p.
        // The string is fixed at construction.
        switch(this.a) {
            case 0:
                return TurboSession.TurboWebViewClient.g(this.b, (TurboSessionCallback) obj);
            case 1:
                return TurboSession.q(this.b, (TurboSessionCallback) obj);
            case 2:
                return TurboSession.a(this.b, (TurboSessionCallback) obj);
            default:
                return TurboSession.p(this.b, (TurboSessionCallback) obj);
        }
    }
}
