package com.obvono.libraries.common.menu;

import androidx.recyclerview.widget.RecyclerView;

import com.obvono.libraries.common.databinding.MenuItemViewBinding;

public final class MenuHeaderViewHolder extends RecyclerView.ViewHolder {

    public final MenuItemViewBinding binding;

    public MenuHeaderViewHolder(MenuItemViewBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
