// Stand-in for the old FHIR data-capture barcode contrib's CameraSourcePreview (not the published code), written
// from its caller FragmentLiveBarcodeBinding (camera_preview): the frame that holds the camera preview and its
// GraphicOverlay. There is no camera here.
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
