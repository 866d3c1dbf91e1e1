package com.obvono.libraries.common.turbo.fragments;

import androidx.lifecycle.K;
import androidx.lifecycle.O;
import androidx.lifecycle.k0;
import androidx.lifecycle.m0;

import com.obvono.libraries.common.main.ObserverAdapter;
import com.obvono.libraries.navigation.NavigationStore;
import com.obvono.libraries.session.SessionManager;

public final class NavigationStateViewModel extends m0 {

    public final SessionManager session;

    public final O pendingEvents;
    public final NavigationStore navigation;
    public final O navigationState;
    public final O sessionState;

    public NavigationStateViewModel(SessionManager session, NavigationStore navigation) {
        this.session = session;
        this.navigation = navigation;
        this.sessionState = session.loggedInState;
        this.navigationState = navigation.pathLiveData;
        this.pendingEvents = new O();
        K liveData = navigation.optionsLiveData;
        k0 observer = new k0(this, 6);
        liveData.f(new ObserverAdapter(observer, 1));
    }
}
