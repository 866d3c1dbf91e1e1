package com.google.android.fhir.datacapture.views;

import android.view.View;

/**
 * Shared focus listener for the date and date-time pickers. kinds 0 and 1 belong to the date-time
 * picker and every other value to the date picker. delegate must be that picker's delegate, or the
 * cast fails.
 */
public final class DatePickerFocusChangeListener implements View.OnFocusChangeListener {

  public final QuestionnaireItemViewHolderDelegate delegate;
  public final View view;
  public final int kind;

  public DatePickerFocusChangeListener(View view, QuestionnaireItemViewHolderDelegate delegate, int i) {
    this.kind = i;
    this.view = view;
    this.delegate = delegate;
  }

  @Override
  public final void onFocusChange(View view, boolean b) {
    switch (kind) {
      default:
        QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onInputFocusChanged(this.view, (QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1) delegate, view, b);
        break;

      case 1:
        QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onOtherInputFocusChanged(this.view, (QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1) delegate, view, b);
        break;
      case 0:
        QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onInputFocusChanged(this.view, (QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1) delegate, view, b);
    }
  }
}
