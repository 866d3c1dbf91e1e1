/*
 * Binds the close and flash image buttons of the live-camera top action bar layout. inflate builds
 * the layout and hands its root to bind, which finds both buttons by ID and keeps them with the
 * root in an immutable holder.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.fhir.datacapture.R;

import androidx.viewbinding.ViewBindings;

public final class TopActionBarInLiveCameraBinding {
  private final RelativeLayout rootView;

  public final ImageView closeButton;

  public final ImageView flashButton;

  private TopActionBarInLiveCameraBinding(
      RelativeLayout rootView,
      ImageView closeButton,
      ImageView flashButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.flashButton = flashButton;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TopActionBarInLiveCameraBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TopActionBarInLiveCameraBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing the parent only supplies layout parameters for the root; attaching happens through
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.top_action_bar_in_live_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TopActionBarInLiveCameraBinding bind(View rootView) {
    int id;
    // Breaking out leaves id at the lookup that failed, so if only flash_button is absent the
    // exception names that resource and not close_button.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.flash_button;
      ImageView flashButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      return new TopActionBarInLiveCameraBinding((RelativeLayout) rootView, closeButton,
          flashButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
