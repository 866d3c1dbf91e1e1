/*
 * Stateless focus listener that passes each focus change to
 * QuestionnaireItemEditTextViewHolderDelegate.handleFocusChange.
 */
package com.google.android.fhir.datacapture.views;

import android.view.View;

public final class EditTextFocusChangeListener implements View.OnFocusChangeListener {
  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    QuestionnaireItemEditTextViewHolderDelegate.handleFocusChange(view, hasFocus);
  }
}
