package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function1;

// Notifies a session callback with the captured float; the index selects the notification.
public final class ScaleNotice implements Function1 {
    public final int a;
    public final float b;

    public ScaleNotice(float f, int index) {
        this.a = index;
        this.b = f;
    }

    @Override
    public final Object invoke(Object obj) {
        // Index 0 calls notifyZoomed, any other notifyZoomReset; both get the float captured at construction and the
        // incoming callback.
        switch(this.a) {
            case 0:
                return TurboSession.TurboWebViewClient.notifyZoomed(this.b, (TurboSessionCallback) obj);
            default:
                return TurboSession.TurboWebViewClient.notifyZoomReset(this.b, (TurboSessionCallback) obj);
        }
    }
}
