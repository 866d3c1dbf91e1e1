package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function1;

// Notifies a session callback with the captured float; the index selects the notification.
public final class i implements Function1 {
    public final int a;
    public final float b;

    public i(float f, int index) {
        this.a = index;
        this.b = f;
    }

    @Override
    public final Object invoke(Object obj) {
        // Index 0 calls f, any other c; both get the float captured at construction and the
        // incoming callback.
        switch(this.a) {
            case 0:
                return TurboSession.TurboWebViewClient.f(this.b, (TurboSessionCallback) obj);
            default:
                return TurboSession.TurboWebViewClient.c(this.b, (TurboSessionCallback) obj);
        }
    }
}
