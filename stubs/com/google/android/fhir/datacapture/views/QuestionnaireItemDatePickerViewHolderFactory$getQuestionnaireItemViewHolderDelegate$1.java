// Stand-in for the old FHIR data-capture library's date item delegate (not the published code), written from its
// callers DatePickerFocusChangeListener (kinds other than 0 and 1) and androidx.core.view.inputmethod.a (the date
// picker's fragment result). When the date field loses its focus its text is checked: an ISO date (yyyy-MM-dd)
// becomes the answer, anything else clears it and shows an error on the field's TextInputLayout (an empty field is no
// answer and no error). A picker's result (the day as UTC epoch milliseconds, as in the date-and-time item) becomes
// the answer and is written into the field.
package com.google.android.fhir.datacapture.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.fhir.datacapture.databinding.QuestionnaireItemDatePickerViewBinding;
import com.google.android.material.textfield.TextInputLayout;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

public class QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 implements QuestionnaireItemViewHolderDelegate {
  public final QuestionnaireItemDatePickerViewBinding binding;
  public LocalDate answer;

  public QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1(QuestionnaireItemDatePickerViewBinding binding) {
    this.binding = binding;
  }

  public static void onInputFocusChanged(View itemView, QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, View view, boolean hasFocus) {
    if (!hasFocus) {
      delegate.answer = parseDate((TextView) view, delegate.binding.textInputLayout);
    }
  }

  public static void a(QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, String requestKey, Bundle result) {
    long day = result.getLong(QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.RESULT_DATE);
    delegate.answer = Instant.ofEpochMilli(day).atZone(ZoneOffset.UTC).toLocalDate();
    delegate.binding.textInputEditText.setText(delegate.answer.toString());
    delegate.binding.textInputLayout.setError(null);
  }

  static LocalDate parseDate(TextView field, TextInputLayout layout) {
    String text = field.getText().toString().trim();
    try {
      LocalDate date = text.isEmpty() ? null : LocalDate.parse(text);
      layout.setError(null);
      return date;
    } catch (DateTimeParseException e) {
      layout.setError("Enter a date as yyyy-MM-dd");
      return null;
    }
  }
}
