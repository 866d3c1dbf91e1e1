// Stand-in for the old FHIR data-capture barcode contrib's BarcodeProcessor (not the published code), written from
// its caller LoadingAnimatorUpdateListener, the update listener of the loading animation shown while a detected barcode is
// confirmed: every frame redraws the overlay, and once the loading animator has run to its end the processor takes
// the barcode as its result.
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.barcodedetection

import android.animation.ValueAnimator
import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera.GraphicOverlay
import com.google.mlkit.vision.barcode.Barcode

class BarcodeProcessor {
    var confirmedBarcode: Barcode? = null
        private set

    companion object {
        @JvmStatic
        fun c(loadingAnimator: ValueAnimator, overlay: GraphicOverlay, processor: BarcodeProcessor, barcode: Barcode?, animation: ValueAnimator) {
            if (loadingAnimator.animatedFraction >= 1f) processor.confirmedBarcode = barcode
            overlay.invalidate()
        }
    }
}
