package com.obvono.libraries.common.turbo.fragments;

import androidx.lifecycle.O;
import androidx.lifecycle.m0;

import com.obvono.features.devsettings.localstorage.BaseUrlProvider;
import com.obvono.features.devsettings.localstorage.ExtremePushSender;
import com.obvono.libraries.deeplinking.DeepLinkHandler;
import com.obvono.libraries.matomo.MatomoLifecycleObserver;
import com.obvono.libraries.navigation.NavigationStore;
import com.obvono.libraries.session.SessionManager;

public final class SessionViewModel extends m0 {

    public final DeepLinkHandler deepLinking;

    public final MatomoLifecycleObserver matomo;
    public final NavigationStore navigation;
    public final BaseUrlProvider devSettingsPrefs;
    public final ExtremePushSender devSettingsStorage;
    public final O devSettingsState;
    public final O sessionState;
    public final SessionManager session;

    public SessionViewModel(SessionManager session, NavigationStore navigation, ExtremePushSender devSettingsStorage, BaseUrlProvider devSettingsPrefs, DeepLinkHandler deepLinking, MatomoLifecycleObserver matomo) {
        this.session = session;
        this.navigation = navigation;
        this.devSettingsStorage = devSettingsStorage;
        this.devSettingsPrefs = devSettingsPrefs;
        this.deepLinking = deepLinking;
        this.matomo = matomo;
        this.sessionState = session.loggedInState;
        this.devSettingsState = devSettingsStorage.liveData;
    }
}
