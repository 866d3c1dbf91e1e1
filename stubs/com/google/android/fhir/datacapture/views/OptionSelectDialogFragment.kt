// Stand-in for the old FHIR data-capture library's OptionSelectDialogFragment (not the published code), written from
// its callers: QuestionnaireItemDialogSelectViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 shows it for a
// question, OptionSelectDialogClickListener is its OK button and DialogDismissClickListener (kind 0) its Cancel button.
// It lists the adapter's options as check boxes (joined with OptionSelectCheckedChangeListener); OK hands the chosen
// options back as the fragment result REQUEST_KEY (RESULT_OPTIONS: the options, RESULT_OTHER: whether "other" was
// chosen) and closes the dialog; Cancel closes it with no result.
package com.google.android.fhir.datacapture.views

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult

class OptionSelectDialogFragment : DialogFragment() {
    var title: CharSequence? = null
    var adapter = OptionSelectAdapter(emptyList())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        for (option in adapter.options) {
            val box = CheckBox(requireContext()).apply { text = option }
            box.setOnCheckedChangeListener(OptionSelectCheckedChangeListener(adapter, OptionSelectViewHolder(box, option), 0))
            list.addView(box)
        }
        return AlertDialog.Builder(requireContext()).setTitle(title).setView(list)
            .setPositiveButton(android.R.string.ok, OptionSelectDialogClickListener(adapter, this))
            .setNegativeButton(android.R.string.cancel, DialogDismissClickListener(0)).create()
    }

    companion object {
        const val REQUEST_KEY = "option_select_dialog"
        const val RESULT_OPTIONS = "options"
        const val RESULT_OTHER = "other"

        @JvmStatic
        fun onPrimaryButtonClicked(fragment: OptionSelectDialogFragment, adapter: OptionSelectAdapter, dialog: DialogInterface, which: Int) {
            fragment.setFragmentResult(REQUEST_KEY,
                bundleOf(RESULT_OPTIONS to ArrayList(adapter.selectedOptions), RESULT_OTHER to adapter.otherSelected))
            dialog.dismiss()
        }

        @JvmStatic
        fun onSecondaryButtonClicked(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }
}
