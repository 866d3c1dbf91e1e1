/*
 * Inflates the Health Connect screen's layout and finds its ten child views by ID, holding them as
 * typed fields; a missing view fails inflation at once with a NullPointerException naming the ID,
 * not later at first use.
 */
package com.obvono.libraries.healthconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ie.webdoctor.prod.R;

/**
 * View binding of layout activity_health_connect: the granted or install/update state
 * (contentLayout), the not-yet-granted state (noPermissionLayout), and the settings and close
 * buttons shown in every state.
 */
public final class ActivityHealthConnectBinding implements ViewBinding {
    /**
     * The inflated layout's top view, returned by getRoot for setContentView.
     */
    private final LinearLayout rootView;

    public final LinearLayout contentLayout;

    public final TextView connectedTitle;

    public final TextView updateTitle;

    /** Opens the store page of Health Connect. */
    public final Button updateAction;

    public final TextView connectedMessage;

    /** Stops the sharing, after a confirmation. */
    public final Button connectedAction;

    public final LinearLayout noPermissionLayout;

    /** Requests the permissions. */
    public final Button connectAction;

    /** Opens Health Connect's settings. */
    public final Button settingsAction;

    public final Button closeAction;

    private ActivityHealthConnectBinding(LinearLayout rootView, LinearLayout contentLayout,
            TextView connectedTitle, TextView updateTitle, Button updateAction, TextView connectedMessage,
            Button connectedAction, LinearLayout noPermissionLayout, Button connectAction,
            Button settingsAction, Button closeAction) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.connectedTitle = connectedTitle;
        this.updateTitle = updateTitle;
        this.updateAction = updateAction;
        this.connectedMessage = connectedMessage;
        this.connectedAction = connectedAction;
        this.noPermissionLayout = noPermissionLayout;
        this.connectAction = connectAction;
        this.settingsAction = settingsAction;
        this.closeAction = closeAction;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityHealthConnectBinding inflate(LayoutInflater inflater) {
        // No parent is passed and nothing is attached, so the caller adds the root itself, as
        // HealthConnectActivity does with setContentView.
        View root = inflater.inflate(R.layout.activity_health_connect, null, false);
        // Order matters: index i here must match the cast of views[i] in the constructor call, so
        // a new view needs its ID and its cast at the same position.
        int[] ids = {R.id.content_layout, R.id.connected_title, R.id.update_title, R.id.update_action,
                R.id.connected_message, R.id.connected_action, R.id.no_permission_layout, R.id.connect_action,
                R.id.settings_action, R.id.close_action};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Searches only below root; an ID that exists elsewhere in the app but not in this
            // layout still comes back null.
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full name, such as <package>:id/close_action, so the
                // message shows which view the layout lacks.
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // Each cast must match the view's class in the XML, the root included as LinearLayout; a
        // mismatch throws ClassCastException here.
        return new ActivityHealthConnectBinding((LinearLayout) root, (LinearLayout) views[0], (TextView) views[1],
                (TextView) views[2], (Button) views[3], (TextView) views[4], (Button) views[5],
                (LinearLayout) views[6], (Button) views[7], (Button) views[8], (Button) views[9]);
    }
}
