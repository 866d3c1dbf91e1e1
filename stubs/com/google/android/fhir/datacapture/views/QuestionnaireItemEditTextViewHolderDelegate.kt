// Stand-in for the old FHIR data-capture library's QuestionnaireItemEditTextViewHolderDelegate (not the published
// code), written from its callers EditTextEditorActionListener and EditTextFocusChangeListener. Only the called
// members: the keyboard's Next or Done action ends the edit (the field gives up its focus; other actions are not
// handled), and a field that loses its focus hides the soft keyboard.
package com.google.android.fhir.datacapture.views

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

object QuestionnaireItemEditTextViewHolderDelegate {
    @JvmStatic
    fun handleEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_DONE) return false
        view.clearFocus()
        return true
    }

    @JvmStatic
    fun handleFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) return
        view.context.getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
