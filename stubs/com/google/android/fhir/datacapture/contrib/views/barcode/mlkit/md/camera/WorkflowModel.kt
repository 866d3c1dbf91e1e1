// Stand-in for the old FHIR data-capture barcode contrib's WorkflowModel (not the published code), written from its
// callers LiveBarcodeScanningObserver and LiveBarcodeScanningFragment, which only name its states.
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera

class WorkflowModel {
    enum class WorkflowState { NOT_STARTED, DETECTING, DETECTED, CONFIRMING, CONFIRMED, SEARCHING, SEARCHED }
}
