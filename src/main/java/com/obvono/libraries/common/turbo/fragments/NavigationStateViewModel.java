/*
 * Gives web screens one place to read login state, menu-button state and page scripts. The first
 * two are the same LiveData objects owned by SessionManager and NavigationStore, so their updates
 * appear here directly. Scripts are relayed from the navigation store into pendingEvents by an
 * observer registered in the constructor.
 */
package com.obvono.libraries.common.turbo.fragments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.k0;

import com.obvono.libraries.common.main.ObserverAdapter;
import com.obvono.libraries.navigation.NavigationStore;
import com.obvono.libraries.session.SessionManager;

public final class NavigationStateViewModel extends ViewModel {

    public final SessionManager session;

    public final MutableLiveData pendingEvents;
    public final NavigationStore navigation;
    public final MutableLiveData navigationState;
    public final MutableLiveData sessionState;

    public NavigationStateViewModel(SessionManager session, NavigationStore navigation) {
        this.session = session;
        this.navigation = navigation;
        this.sessionState = session.loggedInState;
        this.navigationState = navigation.menuButtonLiveData;
        this.pendingEvents = new MutableLiveData();
        LiveData liveData = navigation.webViewScriptLiveData;
        // A script for the page (an Event<String>) is handed on to pendingEvents.
        k0 observer = new k0(this, 6);
        // observeForever ties the observer to no lifecycle, so it keeps receiving script changes
        // for as long as the source LiveData holds it.
        liveData.observeForever(new ObserverAdapter(observer, 1));
    }

    // The session and the navigation under the names TurboWebViewClient reads them by.
    public final SessionManager getRepository() {
        return this.session;
    }

    public final NavigationStore getToolbarState() {
        return this.navigation;
    }
}
