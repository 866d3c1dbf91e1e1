package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md;

import androidx.lifecycle.Observer;

import com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md.camera.WorkflowModel;
import com.google.mlkit.vision.barcode.Barcode;

public final class a implements Observer {

    public final int a;

    public final LiveBarcodeScanningFragment b;

    /**
     * The kind is fixed for the observer's lifetime and decides how each emitted value is cast.
     */
    public a(LiveBarcodeScanningFragment fragment, int kind) {
        this.a = kind;
        this.b = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Kind 0 observes workflow state changes, any other kind observes detected barcodes.
        switch (a) {
            case 0:
                // A null value passes the cast, but a value of any other type throws
                // ClassCastException.
                LiveBarcodeScanningFragment.j(b, (WorkflowModel.WorkflowState) value);
                break;
            default:
                // Anything emitted to a non-zero kind must be a Barcode or null.
                LiveBarcodeScanningFragment.k(b, (Barcode) value);

        }
    }
}
