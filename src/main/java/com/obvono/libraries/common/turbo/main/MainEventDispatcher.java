package com.obvono.libraries.common.turbo.main;

import kotlin.jvm.functions.b;
import kotlin.s;

/**
 * One callback class for five observers: type picks the branch, and types 0, 1 and 2 all recompute
 * menu visibility.
 */
public final class MainEventDispatcher implements b {
    public final int type;
    public final MainViewModel viewModel;

    public MainEventDispatcher(MainViewModel mainViewModel, int i) {
        this.type = i;
        this.viewModel = mainViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // Type values must match those passed in MainViewModel's constructor; anything above 3
        // takes the default branch.
        switch (this.type) {
            case 0:
                this.viewModel.updateMenuVisibility();
                return s.a;
            case 1:
                this.viewModel.updateMenuVisibility();
                return s.a;
            case 2:
                this.viewModel.updateMenuVisibility();
                return s.a;
            case 3:
                // Path changes are observed but need no handling here
                return s.a;
            default:
                // Forward visit events unchanged
                this.viewModel.menuVisibility.i(obj);
                return s.a;
        }
    }
}
