package dev.hotwire.turbo.session;

import android.webkit.WebResourceResponse;

import kotlin.jvm.functions.Function1;

// Notifies a session callback about the captured web error; the index tells its type.
public final class ErrorNotice implements Function1 {
    public final int a;
    /**
     * WebResourceResponse for index 0, androidx.webkit.WebResourceErrorCompat otherwise. A mismatch throws only when
     * invoke runs, not at construction.
     */
    public final Object b;

    public ErrorNotice(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch(this.a) {
            case 0:
                return TurboSession.TurboWebViewClient.notifyHttpError((WebResourceResponse) this.b, (TurboSessionCallback) obj);
            default:
                return TurboSession.TurboWebViewClient.notifyReceivedError((androidx.webkit.WebResourceErrorCompat) this.b, (TurboSessionCallback) obj);
        }
    }
}
