package com.obvono.libraries.common.menu;

import androidx.lifecycle.O;

/**
 * Both fields are created with the state and never replaced.
 */
public final class MenuState {

    public final O items = new O();

    public final O selection = new O();
}
