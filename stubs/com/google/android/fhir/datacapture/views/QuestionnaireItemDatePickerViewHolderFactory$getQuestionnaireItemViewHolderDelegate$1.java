// Stand-in for the old FHIR data-capture library's date item delegate (not the published code), written from its
// caller DatePickerFocusChangeListener (kinds other than 0 and 1). When the date field loses its focus its text is
// checked: an ISO date (yyyy-MM-dd) becomes the answer, anything else clears it and shows an error on the field's
// TextInputLayout (an empty field is no answer and no error).
package com.google.android.fhir.datacapture.views;

import android.view.View;
import android.widget.TextView;

import com.google.android.fhir.datacapture.databinding.QuestionnaireItemDatePickerViewBinding;
import com.google.android.material.textfield.TextInputLayout;

import java.time.LocalDate;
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
