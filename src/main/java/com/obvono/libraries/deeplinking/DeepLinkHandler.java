package com.obvono.libraries.deeplinking;

import androidx.health.connect.client.records.h;
import androidx.lifecycle.n0;

import com.obvono.libraries.deeplinking.localstorage.DeepLinkLocalStorage;
import com.obvono.libraries.session.SessionManager;

/**
 * Keeps the session manager and deep-link storage it is given; b() holds no instance and defers to
 * h.h() on every call.
 */
public final class DeepLinkHandler implements org.koin.core.component.a {
    public final SessionManager session;
    public final DeepLinkLocalStorage localStorage;

    public DeepLinkHandler(SessionManager sessionManager, DeepLinkLocalStorage localStorage) {
        this.session = sessionManager;
        this.localStorage = localStorage;
    }

    @Override
    public final n0 b() {
        return h.h();
    }
}
