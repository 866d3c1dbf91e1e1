// Stand-in for the old FHIR data-capture library's OptionSelectAdapter (not the published code), written from its
// callers OptionSelectCheckedChangeListener, OptionSelectClickListener and OptionSelectDialogClickListener: the
// options of the option-select dialog and which of them are chosen. The "alternate" handlers are those of the
// dialog's extra "other" choice. Checking a row chooses its option, unchecking drops it; clicking a row flips it.
package com.google.android.fhir.datacapture.views

import android.view.View
import android.widget.CompoundButton

class OptionSelectAdapter(val options: List<String>) {
    val selectedOptions = linkedSetOf<String>()
    var otherSelected = false
        private set

    companion object {
        @JvmStatic
        fun onOptionCheckedChanged(adapter: OptionSelectAdapter, holder: OptionSelectViewHolder, button: CompoundButton, isChecked: Boolean) {
            if (isChecked) adapter.selectedOptions.add(holder.option) else adapter.selectedOptions.remove(holder.option)
        }

        @JvmStatic
        fun onAlternateOptionCheckedChanged(adapter: OptionSelectAdapter, holder: OptionSelectViewHolder, button: CompoundButton, isChecked: Boolean) {
            adapter.otherSelected = isChecked
        }

        @JvmStatic
        fun onOptionClicked(adapter: OptionSelectAdapter, holder: OptionSelectViewHolder, view: View) {
            if (!adapter.selectedOptions.remove(holder.option)) adapter.selectedOptions.add(holder.option)
        }

        @JvmStatic
        fun onAlternateOptionClicked(adapter: OptionSelectAdapter, holder: OptionSelectViewHolder, view: View) {
            adapter.otherSelected = !adapter.otherSelected
        }
    }
}
