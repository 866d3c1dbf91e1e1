package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Forwards task completion, failure and success to the given callback.
 */
public final class b implements OnCompleteListener, OnFailureListener, OnSuccessListener {

    /**
     * One callback serves all three listener roles, so a single instance can be registered for
     * completion, failure and success.
     */
    public final kotlin.jvm.functions.Function1 a;

    public b(kotlin.jvm.functions.Function1 callback) {
        this.a = callback;
    }

    @Override
    public void onComplete(Task task) {
        TaskExtKt.b(a, task);
    }

    @Override
    public void onFailure(Exception e) {
        TaskExtKt.d(a, e);
    }

    @Override
    public void onSuccess(Object value) {
        TaskExtKt.a(a, value);
    }
}
