/*
 * A ViewModel that only holds the NavigationStore it is given, so a screen can reach it for as
 * long as the ViewModel lives.
 */
package com.obvono.libraries.common.turbo.main;

import androidx.lifecycle.ViewModel;

import com.obvono.libraries.navigation.NavigationStore;

public final class NavigationHolderViewModel extends ViewModel {
    public final NavigationStore navigation;

    public NavigationHolderViewModel(NavigationStore navigationStore) {
        this.navigation = navigationStore;
    }
}
