/*
 * A LiveData observer that hands each new value, cast by kind, to a static method of
 * LiveBarcodeScanningFragment along with the fragment it was built for.
 */
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md;

import androidx.lifecycle.Observer;

import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera.WorkflowModel;
import com.google.mlkit.vision.barcode.Barcode;

public final class LiveBarcodeScanningObserver implements Observer {

    public final int kind;

    public final LiveBarcodeScanningFragment fragment;

    public LiveBarcodeScanningObserver(LiveBarcodeScanningFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Kind 0 observes workflow state changes, any other kind observes detected barcodes.
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if a kind-0 observer is attached to LiveData
                // holding anything but a WorkflowState.
                LiveBarcodeScanningFragment.j(fragment, (WorkflowModel.WorkflowState) value);
                break;
            default:
                LiveBarcodeScanningFragment.k(fragment, (Barcode) value);

        }
    }
}
