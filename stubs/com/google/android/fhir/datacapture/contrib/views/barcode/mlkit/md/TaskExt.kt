// Stand-in for the old FHIR data-capture barcode contrib's TaskExt.kt (not the published code), written from its
// caller md.b, the one listener for a play-services Task's completion (b), failure (d) and success (a): each hands
// what it gets to the callback.
package com.google.android.fhir.datacapture.contrib.views.barcode.mlkit.md

import com.google.android.gms.tasks.Task

fun a(callback: (Any?) -> Unit, value: Any?) = callback(value)

fun b(callback: (Task<*>) -> Unit, task: Task<*>) = callback(task)

fun d(callback: (Exception) -> Unit, exception: Exception) = callback(exception)
