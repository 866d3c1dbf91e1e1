// Stand-in for the old FHIR data-capture barcode contrib's GraphicOverlay (not the published code), written from its
// callers: FragmentLiveBarcodeBinding binds it (camera_preview_graphic_overlay) and the animators of this package and
// barcodedetection redraw it. A plain view drawn over the camera preview.
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View

class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs)
