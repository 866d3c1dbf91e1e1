/*
 * Wraps the live barcode scanning screen's inflated layout and holds direct references to its
 * prompt chip, camera preview, graphic overlay, progress bar, overlay container and nested top
 * action bar binding. Either inflate method builds the view tree from the fragment_live_barcode
 * layout and hands it to bind. bind looks up every required child by id and only then calls the
 * private constructor, so a built instance has no null fields. If any child is missing, bind
 * throws instead of returning a partial binding.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.fhir.datacapture.R;
import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera.CameraSourcePreview;
import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera.GraphicOverlay;
import com.google.android.material.chip.Chip;

import androidx.viewbinding.ViewBindings;

public final class FragmentLiveBarcodeBinding {
  /**
   * Root of the inflated tree; bind casts the view it receives to CoordinatorLayout, so the
   * layout's top element must be that type or the cast throws ClassCastException.
   */
  private final CoordinatorLayout rootView;

  public final Chip bottomPromptChip;

  public final CameraSourcePreview cameraPreview;

  public final GraphicOverlay cameraPreviewGraphicOverlay;

  public final ProgressBar searchProgressBar;

  public final FrameLayout staticOverlayContainer;

  /**
   * Binding of an included layout rather than a plain view; the included layout's own children are
   * reached through this object.
   */
  public final TopActionBarInLiveCameraBinding topActionBarInLiveCamera;

  private FragmentLiveBarcodeBinding(CoordinatorLayout rootView,
      Chip bottomPromptChip, CameraSourcePreview cameraPreview,
      GraphicOverlay cameraPreviewGraphicOverlay,
      ProgressBar searchProgressBar, FrameLayout staticOverlayContainer,
      TopActionBarInLiveCameraBinding topActionBarInLiveCamera) {
    this.rootView = rootView;
    this.bottomPromptChip = bottomPromptChip;
    this.cameraPreview = cameraPreview;
    this.cameraPreviewGraphicOverlay = cameraPreviewGraphicOverlay;
    this.searchProgressBar = searchProgressBar;
    this.staticOverlayContainer = staticOverlayContainer;
    this.topActionBarInLiveCamera = topActionBarInLiveCamera;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentLiveBarcodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLiveBarcodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params; attaching is done by
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_live_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLiveBarcodeBinding bind(View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.bottom_prompt_chip;
      Chip bottomPromptChip = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (bottomPromptChip == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      CameraSourcePreview cameraPreview = (CameraSourcePreview) ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.camera_preview_graphic_overlay;
      GraphicOverlay cameraPreviewGraphicOverlay = (GraphicOverlay) ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewGraphicOverlay == null) {
        break missingId;
      }

      id = R.id.search_progress_bar;
      ProgressBar searchProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (searchProgressBar == null) {
        break missingId;
      }

      id = R.id.static_overlay_container;
      FrameLayout staticOverlayContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (staticOverlayContainer == null) {
        break missingId;
      }

      id = R.id.top_action_bar_in_live_camera;
      View topActionBarInLiveCamera = ViewBindings.findChildViewById(rootView, id);
      if (topActionBarInLiveCamera == null) {
        break missingId;
      }
      // The found view is wrapped by its own binding class instead of being cast, because this id
      // points at an included layout.
      TopActionBarInLiveCameraBinding binding_topActionBarInLiveCamera = TopActionBarInLiveCameraBinding.bind(topActionBarInLiveCamera);

      return new FragmentLiveBarcodeBinding((CoordinatorLayout) rootView, bottomPromptChip,
          cameraPreview, cameraPreviewGraphicOverlay, searchProgressBar, staticOverlayContainer,
          binding_topActionBarInLiveCamera);
    }
    // Example: if camera_preview is absent, the bottom_prompt_chip check passes, id is then set to
    // R.id.camera_preview and the break leaves it there, so the message names that resource and
    // later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
