package com.obvono.libraries.common.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout menu_item_view: an item row of the side menu, with its icon and label.
 */
public final class MenuItemViewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView menuIcon;

    public final TextView menuLabel;

    public MenuItemViewBinding(ConstraintLayout rootView, ImageView menuIcon, TextView menuLabel) {
        this.rootView = rootView;
        this.menuIcon = menuIcon;
        this.menuLabel = menuLabel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
