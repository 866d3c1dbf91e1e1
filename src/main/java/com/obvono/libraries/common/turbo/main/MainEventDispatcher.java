/*
 * Routes LiveData changes into MainViewModel: one Observer class serves several sources, and the
 * type passed in picks the branch. Types 0 to 2 recompute menu visibility whatever the new value
 * is, type 3 ignores the value, and any other type reposts it to scriptEvents.
 */
package com.obvono.libraries.common.turbo.main;

import androidx.lifecycle.Observer;

public final class MainEventDispatcher implements Observer {
    /**
     * Fixed per instance; MainViewModel registers one dispatcher for each of types 0 to 4.
     */
    public final int type;
    public final MainViewModel viewModel;

    public MainEventDispatcher(MainViewModel mainViewModel, int type) {
        this.type = type;
        this.viewModel = mainViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                this.viewModel.updateMenuVisibility();
                return;
            case 1:
                this.viewModel.updateMenuVisibility();
                return;
            case 2:
                this.viewModel.updateMenuVisibility();
                return;
            case 3:
                // Menu button changes are observed but need no handling here
                return;
            default:
                // Forward page scripts unchanged
                this.viewModel.scriptEvents.postValue(obj);
                return;
        }
    }
}
