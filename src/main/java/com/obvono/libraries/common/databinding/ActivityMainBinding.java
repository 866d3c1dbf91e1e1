package com.obvono.libraries.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ie.webdoctor.prod.R;

/**
 * View binding of layout activity_main: the drawer with the nav host and the two menu lists, and
 * the offline view shown instead of it.
 */
public final class ActivityMainBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final DrawerLayout drawerLayout;

    /** The menu's unpinned sections. */
    public final RecyclerView menuList;

    /** The menu's pinned sections, at the bottom of the drawer. */
    public final RecyclerView pinnedMenuList;

    public final View offlineView;

    private ActivityMainBinding(FrameLayout rootView, DrawerLayout drawerLayout, RecyclerView menuList,
            RecyclerView pinnedMenuList, View offlineView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.menuList = menuList;
        this.pinnedMenuList = pinnedMenuList;
        this.offlineView = offlineView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_main, null, false);
        int[] ids = {R.id.drawer_layout, R.id.menu_list, R.id.pinned_menu_list, R.id.offline_view};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        return new ActivityMainBinding((FrameLayout) root, (DrawerLayout) views[0], (RecyclerView) views[1],
                (RecyclerView) views[2], views[3]);
    }
}
