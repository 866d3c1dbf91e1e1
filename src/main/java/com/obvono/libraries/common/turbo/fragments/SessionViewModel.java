/*
 * Holds the session, navigation, dev-settings, deep-linking and Matomo dependencies for a web
 * screen and exposes two state streams from them. It does no work of its own. The constructor
 * stores each dependency and takes the LiveData objects owned by SessionManager and the
 * dev-settings storage, so observers of this view model see the same updates those objects post.
 */
package com.obvono.libraries.common.turbo.fragments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvono.features.devsettings.localstorage.BaseUrlProvider;
import com.obvono.features.devsettings.localstorage.ExtremePushSender;
import com.obvono.libraries.deeplinking.DeepLinkHandler;
import com.obvono.libraries.matomo.MatomoLifecycleObserver;
import com.obvono.libraries.navigation.NavigationStore;
import com.obvono.libraries.session.SessionManager;

public final class SessionViewModel extends ViewModel {

    public final DeepLinkHandler deepLinking;

    public final MatomoLifecycleObserver matomo;
    public final NavigationStore navigation;
    public final BaseUrlProvider devSettingsPrefs;
    public final ExtremePushSender devSettingsStorage;
    public final MutableLiveData devSettingsState;
    public final MutableLiveData sessionState;
    public final SessionManager session;

    public SessionViewModel(SessionManager session, NavigationStore navigation, ExtremePushSender devSettingsStorage, BaseUrlProvider devSettingsPrefs, DeepLinkHandler deepLinking, MatomoLifecycleObserver matomo) {
        this.session = session;
        this.navigation = navigation;
        this.devSettingsStorage = devSettingsStorage;
        this.devSettingsPrefs = devSettingsPrefs;
        this.deepLinking = deepLinking;
        this.matomo = matomo;
        this.sessionState = session.loggedInState;
        // No copy or new LiveData is made, so there is no separate value to keep in sync.
        this.devSettingsState = devSettingsStorage.liveData;
    }
}
