package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera;

import android.animation.ValueAnimator;

public final class a implements ValueAnimator.AnimatorUpdateListener {

    public final int a;

    public final CameraReticleAnimator b;

    public final GraphicOverlay c;

    /**
     * The kind is fixed at construction. The reticle animator and overlay are stored and passed on
     * unchanged.
     */
    public a(CameraReticleAnimator reticleAnimator, GraphicOverlay overlay, int kind) {
        this.a = kind;
        this.b = reticleAnimator;
        this.c = overlay;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        // Each kind forwards to a different reticle animation update handler.
        switch (a) {
            // Only 0, 1 and 2 are matched explicitly. Any other value, such as 3 or a negative,
            // falls through to a.
            case 0:
                CameraReticleAnimator.c(b, c, it);
                break;
            case 1:
                CameraReticleAnimator.d(b, c, it);
                break;
            case 2:
                CameraReticleAnimator.b(b, c, it);
                break;
            default:
                CameraReticleAnimator.a(b, c, it);
                break;
        }
    }
}
