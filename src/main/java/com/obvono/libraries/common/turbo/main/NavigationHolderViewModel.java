package com.obvono.libraries.common.turbo.main;

import androidx.lifecycle.m0;

import com.obvono.libraries.navigation.NavigationStore;

/**
 * Holds no state besides the navigation store it is given.
 */
public final class NavigationHolderViewModel extends m0 {
    public final NavigationStore navigation;

    public NavigationHolderViewModel(NavigationStore navigationStore) {
        this.navigation = navigationStore;
    }
}
