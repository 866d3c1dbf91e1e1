/*
 * Focus listener whose kind selects the behaviour. Kind 0 forwards every focus change to the
 * auto-complete delegate's onInputFocusChanged. Any other kind treats data as edit texts and hides
 * the soft keyboard once focus has left all of them.
 */
package com.google.android.fhir.datacapture.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class AutoCompleteFocusChangeListener implements View.OnFocusChangeListener {
  /**
   * Holds the auto-complete delegate when kind is 0 and an EditText array otherwise; a mismatch
   * throws ClassCastException in onFocusChange.
   */
  public final Object data;
  public final int kind;

  public AutoCompleteFocusChangeListener(Object object, int kind) {
    this.kind = kind;
    this.data = object;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    switch (kind) {
      default:
        // The date fields' listener: the keyboard hides once none of them has the focus.
        for (EditText field : (EditText[]) data) {
          if (field.hasFocus()) {
            return;
          }
        }
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(view.getWindowToken(), 0);
        break;
      case 0:
        QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onInputFocusChanged((QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1) data, view, hasFocus);
    }
  }
}
