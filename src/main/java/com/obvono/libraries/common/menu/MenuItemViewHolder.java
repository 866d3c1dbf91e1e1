/*
 * RecyclerView holder that keeps a V binding whose b_2 becomes the item view; the cast throws
 * unless b_2 is a ConstraintLayout.
 */
package com.obvono.libraries.common.menu;

import androidx.appcompat.app.V;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder {

    public final V binding;

    public MenuItemViewHolder(V binding) {
        super((ConstraintLayout) binding.b_2);
        this.binding = binding;
    }
}
