// Stand-in for the old FHIR data-capture library's InputErrorTextViewBinding (not the published code), written from
// its callers, the item bindings in this package that bind their error_text_view with bind(View). The bound view is
// the TextView that shows the item's validation error.
package com.google.android.fhir.datacapture.databinding

import android.view.View
import android.widget.TextView

class InputErrorTextViewBinding private constructor(val root: TextView) {
    companion object {
        @JvmStatic
        fun bind(rootView: View) = InputErrorTextViewBinding(rootView as TextView)
    }
}
