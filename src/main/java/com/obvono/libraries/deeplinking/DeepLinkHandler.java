package com.obvono.libraries.deeplinking;

import com.obvono.libraries.deeplinking.localstorage.DeepLinkLocalStorage;
import com.obvono.libraries.session.SessionManager;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

/**
 * Keeps the session manager and deep-link storage it is given; getKoin() holds no instance and
 * defers to the global Koin on every call.
 */
public final class DeepLinkHandler implements KoinComponent {
    public final SessionManager session;
    public final DeepLinkLocalStorage localStorage;

    public DeepLinkHandler(SessionManager sessionManager, DeepLinkLocalStorage localStorage) {
        this.session = sessionManager;
        this.localStorage = localStorage;
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
