package dev.hotwire.turbo.session;

import kotlin.jvm.functions.Function0;

// Runs the session action selected by the index with the captured string.
public final class SessionAction implements Function0 {
    public final int a;
    public final TurboSession b;
    public final String c;

    public SessionAction(TurboSession session, String str, int i) {
        this.a = i;
        this.b = session;
        this.c = str;
    }

    @Override
    public final Object invoke() {
        // Index 0 calls handleFormStarted, any other handleFormFinished; both get the same session and the string captured at
        // construction.
        switch(this.a) {
            case 0:
                return TurboSession.handleFormStarted(this.b, this.c);
            default:
                return TurboSession.handleFormFinished(this.b, this.c);
        }
    }
}
