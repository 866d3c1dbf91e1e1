// Stand-in for the old FHIR data-capture library's date-and-time item delegate (not the published code), written
// from its callers DatePickerFocusChangeListener (kind 0: the date field, 1: the time field) and
// DateTimePickerResultListener (0: the date picker's result, other kinds: the time picker's). A field that loses its
// focus is checked (yyyy-MM-dd, HH:mm) as in the date item; a picker's result (RESULT_DATE: the day as UTC epoch
// milliseconds; RESULT_HOUR and RESULT_MINUTE) becomes the answer and is written into its field.
package com.google.android.fhir.datacapture.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.fhir.datacapture.databinding.QuestionnaireItemDateTimePickerViewBinding;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

public class QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 implements QuestionnaireItemViewHolderDelegate {
  public static final String RESULT_DATE = "date";
  public static final String RESULT_HOUR = "hour";
  public static final String RESULT_MINUTE = "minute";

  public final QuestionnaireItemDateTimePickerViewBinding binding;
  public LocalDate date;
  public LocalTime time;

  public QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1(QuestionnaireItemDateTimePickerViewBinding binding) {
    this.binding = binding;
  }

  public static void onInputFocusChanged(View itemView, QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, View view, boolean hasFocus) {
    if (!hasFocus) {
      delegate.date = QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.parseDate((TextView) view, delegate.binding.dateInputLayout);
    }
  }

  public static void onOtherInputFocusChanged(View itemView, QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, View view, boolean hasFocus) {
    if (hasFocus) {
      return;
    }
    String text = ((TextView) view).getText().toString().trim();
    try {
      delegate.time = text.isEmpty() ? null : LocalTime.parse(text);
      delegate.binding.timeInputLayout.setError(null);
    } catch (DateTimeParseException e) {
      delegate.time = null;
      delegate.binding.timeInputLayout.setError("Enter a time as HH:mm");
    }
  }

  public static void onPickerResult(QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, String requestKey, Bundle result) {
    delegate.date = Instant.ofEpochMilli(result.getLong(RESULT_DATE)).atZone(ZoneOffset.UTC).toLocalDate();
    delegate.binding.dateInputEditText.setText(delegate.date.toString());
    delegate.binding.dateInputLayout.setError(null);
  }

  public static void onOtherPickerResult(QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, String requestKey, Bundle result) {
    delegate.time = LocalTime.of(result.getInt(RESULT_HOUR), result.getInt(RESULT_MINUTE));
    delegate.binding.timeInputEditText.setText(delegate.time.toString());
    delegate.binding.timeInputLayout.setError(null);
  }
}
