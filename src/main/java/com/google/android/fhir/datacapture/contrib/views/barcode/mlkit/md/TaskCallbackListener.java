/*
 * One listener object that can be registered for a Task's completion, failure or success; each
 * callback passes the stored function and that event's payload to a different static method of
 * TaskExtKt.
 */
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Forwards task completion, failure and success to the given callback.
 */
public final class TaskCallbackListener implements OnCompleteListener, OnFailureListener, OnSuccessListener {

    /**
     * Set once in the constructor, so the same function reaches all three forwarding methods.
     */
    public final kotlin.jvm.functions.Function1 callback;

    public TaskCallbackListener(kotlin.jvm.functions.Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Task task) {
        TaskExtKt.b(callback, task);
    }

    @Override
    public void onFailure(Exception e) {
        TaskExtKt.d(callback, e);
    }

    @Override
    public void onSuccess(Object value) {
        TaskExtKt.a(callback, value);
    }
}
