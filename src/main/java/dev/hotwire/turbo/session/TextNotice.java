package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function1;

// Notifies a session callback with the captured string; the index selects the notification.
public final class TextNotice implements Function1 {
    public final int a;
    public final String b;

    public TextNotice(String str, int i) {
        this.a = i;
        this.b = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // 0 goes to TurboWebViewClient.notifyPageStarted; 1, 2 and any other index go to TurboSession notifyFormStarted, notifyFormFinished and notifyTitle.
        // The string is fixed at construction.
        switch(this.a) {
            case 0:
                return TurboSession.TurboWebViewClient.notifyPageStarted(this.b, (TurboSessionCallback) obj);
            case 1:
                return TurboSession.notifyFormStarted(this.b, (TurboSessionCallback) obj);
            case 2:
                return TurboSession.notifyFormFinished(this.b, (TurboSessionCallback) obj);
            default:
                return TurboSession.notifyTitle(this.b, (TurboSessionCallback) obj);
        }
    }
}
