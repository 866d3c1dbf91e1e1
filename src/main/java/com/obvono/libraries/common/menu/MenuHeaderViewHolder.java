package com.obvono.libraries.common.menu;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.util.o;

public final class MenuHeaderViewHolder extends RecyclerView.ViewHolder {

    public final o binding;

    public MenuHeaderViewHolder(o binding) {
        // The cast fails at construction if b_2 is not a ConstraintLayout.
        super((ConstraintLayout) binding.b_2);
        this.binding = binding;
    }
}
