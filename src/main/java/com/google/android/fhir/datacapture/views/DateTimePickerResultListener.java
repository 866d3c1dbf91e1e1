/*
 * Receives fragment results for the date-time picker. Kind 0 hands the request key and result
 * bundle to onPickerResult, and any other kind to onOtherPickerResult, both with the stored
 * delegate.
 */
package com.google.android.fhir.datacapture.views;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

public final class DateTimePickerResultListener implements FragmentResultListener {
  public final QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate;
  public final int kind;

  public DateTimePickerResultListener(QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, int kind) {
    this.kind = kind;
    this.delegate = delegate;
  }

  @Override
  public final void onFragmentResult(String requestKey, Bundle result) {
    // Each instance handles one kind of result, so registering both handlers takes two instances.
    switch (kind) {
      default:
        QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onOtherPickerResult(delegate, requestKey, result);
        break;
      case 0:
        QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onPickerResult(delegate, requestKey, result);
    }
  }
}
