package com.obvono.libraries.common.menu;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.util.MenuHeaderViewBinding;

public final class MenuHeaderViewHolder extends RecyclerView.ViewHolder {

    public final MenuHeaderViewBinding binding;

    public MenuHeaderViewHolder(MenuHeaderViewBinding binding) {
        // The cast fails at construction if rootView is not a ConstraintLayout.
        super((ConstraintLayout) binding.rootView);
        this.binding = binding;
    }
}
