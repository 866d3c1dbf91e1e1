package com.obvono.libraries.common.menu;

import androidx.recyclerview.widget.RecyclerView;

import com.obvono.libraries.common.databinding.MenuHeaderViewBinding;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder {

    public final MenuHeaderViewBinding binding;

    public MenuItemViewHolder(MenuHeaderViewBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
