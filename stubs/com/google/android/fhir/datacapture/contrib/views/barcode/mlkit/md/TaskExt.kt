// Stand-in for the old FHIR data-capture barcode contrib's TaskExt.kt (not the published code), written from its
// callers: TaskCallbackListener, the one listener for a play-services Task's completion (b), failure (d) and success (a), and
// androidx.core.view.inputmethod.a's cancel listener (c): each hands what it gets to the callback. An object, so that
// both the Java and the Kotlin callers reach it as TaskExtKt.
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md

import com.google.android.gms.tasks.Task

object TaskExtKt {
    @JvmStatic fun a(callback: (Any?) -> Unit, value: Any?) = callback(value)

    @JvmStatic fun b(callback: (Task<*>) -> Unit, task: Task<*>) = callback(task)

    @JvmStatic fun c(callback: () -> Unit) = callback()

    @JvmStatic fun d(callback: (Exception) -> Unit, exception: Exception) = callback(exception)
}
