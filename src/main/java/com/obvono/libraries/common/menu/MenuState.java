/*
 * Holds two MutableLiveData instances, items and hideSideMenu, each created with no initial value.
 */
package com.obvono.libraries.common.menu;

import androidx.lifecycle.MutableLiveData;

public final class MenuState {

    public final MutableLiveData items = new MutableLiveData();

    public final MutableLiveData hideSideMenu = new MutableLiveData();
}
