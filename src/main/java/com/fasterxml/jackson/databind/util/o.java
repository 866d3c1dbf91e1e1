package com.fasterxml.jackson.databind.util;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the side menu's section header row, layout menu_header_view, under the name the
 * shrinker gave it. MenuAdapter builds it with kind 1.
 */
public final class o implements ViewBinding {
    /** The header row itself. */
    public final Object b_2;

    /** The header's label. */
    public final Object c_2;

    /**
     * kind is the layout's number among the merged bindings (1) and changes nothing here.
     */
    public o(int kind, ConstraintLayout rootView, TextView label) {
        this.b_2 = rootView;
        this.c_2 = label;
    }

    @Override
    public ConstraintLayout getRoot() {
        return (ConstraintLayout) b_2;
    }
}
