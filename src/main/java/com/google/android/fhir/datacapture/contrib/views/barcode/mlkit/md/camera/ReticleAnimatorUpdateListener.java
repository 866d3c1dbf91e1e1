/*
 * An animator update listener for the camera reticle: on each frame it passes the stored
 * CameraReticleAnimator, its GraphicOverlay and the running animator to one of four static
 * methods, chosen by kind.
 */
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera;

import android.animation.ValueAnimator;

public final class ReticleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;

    public final CameraReticleAnimator animator;

    public final GraphicOverlay overlay;

    public ReticleAnimatorUpdateListener(CameraReticleAnimator reticleAnimator, GraphicOverlay overlay, int kind) {
        this.kind = kind;
        this.animator = reticleAnimator;
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        // Each kind forwards to a different reticle animation update handler.
        switch (kind) {
            case 0:
                CameraReticleAnimator.c(animator, overlay, it);
                break;
            case 1:
                CameraReticleAnimator.d(animator, overlay, it);
                break;
            case 2:
                CameraReticleAnimator.b(animator, overlay, it);
                break;
            // Kinds above 2 and negative kinds all land here, so an unexpected kind still drives
            // one of the four handlers.
            default:
                CameraReticleAnimator.a(animator, overlay, it);
                break;
        }
    }
}
