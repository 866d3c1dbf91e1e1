package com.obvono.libraries.common.databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout menu_header_view: a section header row of the side menu.
 */
public final class MenuHeaderViewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView label;

    public MenuHeaderViewBinding(ConstraintLayout rootView, TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
