/*
 * Focus listener shared by the date and date-time pickers. Kinds 0 and 1 forward to the date-time
 * delegate's onInputFocusChanged and onOtherInputFocusChanged. Any other kind goes to the date
 * delegate's onInputFocusChanged. Each call is given the item view, the delegate and the focus
 * change.
 */
package com.google.android.fhir.datacapture.views;

import android.view.View;

public final class DatePickerFocusChangeListener implements View.OnFocusChangeListener {

  /**
   * Typed as the common delegate type so one class can carry either picker's delegate; the cast in
   * onFocusChange must match kind or it throws ClassCastException.
   */
  public final QuestionnaireItemViewHolderDelegate delegate;
  public final View itemView;
  public final int kind;

  public DatePickerFocusChangeListener(View itemView, QuestionnaireItemViewHolderDelegate delegate, int kind) {
    this.kind = kind;
    this.itemView = itemView;
    this.delegate = delegate;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    switch (kind) {
      default:
        QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onInputFocusChanged(this.itemView, (QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1) delegate, view, hasFocus);
        break;

      case 1:
        QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onOtherInputFocusChanged(this.itemView, (QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1) delegate, view, hasFocus);
        break;
      case 0:
        QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onInputFocusChanged(this.itemView, (QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1) delegate, view, hasFocus);
    }
  }
}
