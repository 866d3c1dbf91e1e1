package com.fasterxml.jackson.databind.util;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the side menu's section header row, layout menu_header_view. MenuAdapter builds it
 * with kind 1.
 */
public final class MenuHeaderViewBinding implements ViewBinding {
    /** The header row itself. */
    public final Object rootView;

    /** The header's label. */
    public final Object label;

    /**
     * kind is the layout's number among the merged bindings (1) and changes nothing here.
     */
    public MenuHeaderViewBinding(int kind, ConstraintLayout rootView, TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    public ConstraintLayout getRoot() {
        return (ConstraintLayout) rootView;
    }
}
