package com.google.android.fhir.datacapture.views;

import android.view.View;

/**
 * kind 0 expects the auto-complete delegate in data; any other kind expects an EditText array. A
 * data value of the wrong type throws ClassCastException on focus change.
 */
public final class AutoCompleteFocusChangeListener implements View.OnFocusChangeListener {
  public final Object data;
  public final int kind;

  public AutoCompleteFocusChangeListener(Object object, int i) {
    this.kind = i;
    this.data = object;
  }

  @Override
  public final void onFocusChange(View view, boolean b) {
    switch (kind) {
      // The other kinds ran material's private DateSelector lambda (hide the keyboard once no date field has
      // focus), which has no public counterpart: that branch went.
      case 0:
        QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onInputFocusChanged((QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1) data, view, b);
    }
  }
}
