/*
 * An animator update listener that holds up to four untyped arguments and, on each frame, casts
 * them by kind and passes them with the running animator to a static method.
 */
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.barcodedetection;

import android.animation.ValueAnimator;

import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera.GraphicOverlay;
import com.google.mlkit.vision.barcode.Barcode;

public final class LoadingAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;

    public final Object target;

    public final Object secondArg;

    public final Object thirdArg;

    public final Object fourthArg;

    /**
     * The argument order must match the casts in onAnimationUpdate: for kind 0 these are a
     * ValueAnimator, a GraphicOverlay, a BarcodeProcessor and a Barcode.
     */
    public LoadingAnimatorUpdateListener(
            Object target, Object secondArg, Object thirdArg, Object fourthArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The kind decides how the stored arguments are interpreted.
        switch (kind) {
            // Only kind 0 does anything; with any other kind, every frame is ignored.
            case 0:
                BarcodeProcessor.c(
                        (ValueAnimator) target,
                        (GraphicOverlay) secondArg,
                        (BarcodeProcessor) thirdArg,
                        (Barcode) fourthArg,
                        animation);
                break;
            // The other kinds ran material AppBarLayout's private lift-on-scroll colour lambda, which has no public
            // counterpart: that branch went.
        }
    }
}
