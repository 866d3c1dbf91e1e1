package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.barcodedetection;

import android.animation.ValueAnimator;

import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera.GraphicOverlay;
import com.google.mlkit.vision.barcode.Barcode;

public final class a implements ValueAnimator.AnimatorUpdateListener {

    public final int a;

    public final Object b;

    public final Object c;

    public final Object d;

    public final Object e;

    /**
     * Argument order must match the kind. For 0: animator, overlay, processor, barcode. For any
     * other kind: app bar, color list, shape drawable, Integer.
     */
    public a(
            Object target, Object secondArg, Object thirdArg, Object fourthArg, int kind) {
        this.a = kind;
        this.b = target;
        this.c = secondArg;
        this.d = thirdArg;
        this.e = fourthArg;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The kind decides how the stored arguments are interpreted.
        switch (a) {
            case 0:
                // Types are not checked at construction. A wrong argument order fails with
                // ClassCastException only on the first animation update.
                BarcodeProcessor.c(
                        (ValueAnimator) b,
                        (GraphicOverlay) c,
                        (BarcodeProcessor) d,
                        (Barcode) e,
                        animation);
                break;
            // The other kinds ran material AppBarLayout's private lift-on-scroll colour lambda, which has no public
            // counterpart: that branch went.
        }
    }
}
