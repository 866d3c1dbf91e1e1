// Stand-in for the old FHIR data-capture barcode contrib's LiveBarcodeScanningFragment (not the published code; the
// contrib is not served), written from its caller LiveBarcodeScanningObserver, the observer of the workflow model's state (j) and of the
// barcode it detects (k). Only the called members: the fragment keeps the latest state and the detected barcode.
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md

import androidx.fragment.app.Fragment
import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera.WorkflowModel
import com.google.mlkit.vision.barcode.Barcode

class LiveBarcodeScanningFragment : Fragment() {
    var workflowState: WorkflowModel.WorkflowState? = null
        private set
    var detectedBarcode: Barcode? = null
        private set

    companion object {
        @JvmStatic
        fun j(fragment: LiveBarcodeScanningFragment, state: WorkflowModel.WorkflowState?) {
            fragment.workflowState = state
        }

        @JvmStatic
        fun k(fragment: LiveBarcodeScanningFragment, barcode: Barcode?) {
            fragment.detectedBarcode = barcode
        }
    }
}
