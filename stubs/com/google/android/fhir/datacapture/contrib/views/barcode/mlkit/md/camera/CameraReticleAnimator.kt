// Stand-in for the old FHIR data-capture barcode contrib's CameraReticleAnimator (not the published code), written
// from its caller ReticleAnimatorUpdateListener, the update listener of the reticle's four ripple animations: each stores its animation's
// current value (a Float) as one scale of the ripple and redraws the overlay.
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera

import android.animation.ValueAnimator

class CameraReticleAnimator {
    var rippleAlphaScale = 0f
        private set
    var rippleSizeScale = 0f
        private set
    var rippleStrokeWidthScale = 0f
        private set
    var reticleAlphaScale = 0f
        private set

    companion object {
        @JvmStatic
        fun c(animator: CameraReticleAnimator, overlay: GraphicOverlay, animation: ValueAnimator) {
            animator.rippleAlphaScale = animation.animatedValue as Float
            overlay.postInvalidate()
        }

        @JvmStatic
        fun d(animator: CameraReticleAnimator, overlay: GraphicOverlay, animation: ValueAnimator) {
            animator.rippleSizeScale = animation.animatedValue as Float
            overlay.postInvalidate()
        }

        @JvmStatic
        fun b(animator: CameraReticleAnimator, overlay: GraphicOverlay, animation: ValueAnimator) {
            animator.rippleStrokeWidthScale = animation.animatedValue as Float
            overlay.postInvalidate()
        }

        @JvmStatic
        fun a(animator: CameraReticleAnimator, overlay: GraphicOverlay, animation: ValueAnimator) {
            animator.reticleAlphaScale = animation.animatedValue as Float
            overlay.postInvalidate()
        }
    }
}
