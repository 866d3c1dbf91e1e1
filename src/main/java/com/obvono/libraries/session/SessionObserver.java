/*
 * Adapts a SessionManager to a one-argument callback whose construction-time kind selects the
 * action.
 */
package com.obvono.libraries.session;

import com.obvono.libraries.components.livedata.Event;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SessionObserver implements Function1 {
    public final int kind;
    public final SessionManager manager;

    public SessionObserver(SessionManager sessionManager, int kind) {
        this.kind = kind;
        this.manager = sessionManager;
    }

    @Override
    public final Object invoke(Object p0) {
        Event event = (Event) p0;
        switch (kind) {
            // Kind 0 ignores the event and forces the LOGGED_OUT state, while any other kind
            // reposts the event unchanged to loggedInEvent.
            case 0:
                this.manager.setLoggedIn(SessionState.LOGGED_OUT);
                break;
            default:
                this.manager.loggedInEvent.postValue(event);
                break;
        }
        return Unit.INSTANCE;
    }
}
