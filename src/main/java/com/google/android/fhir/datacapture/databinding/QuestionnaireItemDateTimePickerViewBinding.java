/*
 * Holds typed references to the views of the date-time picker item layout: a prefix label, a
 * question label, and a date field and a time field, each a TextInputEditText inside its own
 * TextInputLayout. A binding comes from inflating that layout through inflate or from handing an
 * already inflated root to bind. Both paths end in bind, which resolves all six views by id before
 * calling the private constructor. Every reference is final, so a binding stays tied to one root
 * for its whole life.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.fhir.datacapture.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemDateTimePickerViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText dateInputEditText;

  @NonNull
  public final TextInputLayout dateInputLayout;

  @NonNull
  public final TextView prefixTextView;

  @NonNull
  public final TextView questionTextView;

  @NonNull
  public final TextInputEditText timeInputEditText;

  @NonNull
  public final TextInputLayout timeInputLayout;

  private QuestionnaireItemDateTimePickerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText dateInputEditText, @NonNull TextInputLayout dateInputLayout,
      @NonNull TextView prefixTextView, @NonNull TextView questionTextView,
      @NonNull TextInputEditText timeInputEditText, @NonNull TextInputLayout timeInputLayout) {
    this.rootView = rootView;
    this.dateInputEditText = dateInputEditText;
    this.dateInputLayout = dateInputLayout;
    this.prefixTextView = prefixTextView;
    this.questionTextView = questionTextView;
    this.timeInputEditText = timeInputEditText;
    this.timeInputLayout = timeInputLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireItemDateTimePickerViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed, which the message below names.
    int id;
    missingId: {
      // Lookups run in a fixed order and the first missing view ends the search; if both
      // date_input_edit_text and time_input_layout are absent, only date_input_edit_text is
      // reported.
      id = R.id.date_input_edit_text;
      TextInputEditText dateInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (dateInputEditText == null) {
        break missingId;
      }

      id = R.id.date_input_layout;
      TextInputLayout dateInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (dateInputLayout == null) {
        break missingId;
      }

      id = R.id.prefix_text_view;
      TextView prefixTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prefixTextView == null) {
        break missingId;
      }

      id = R.id.question_text_view;
      TextView questionTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (questionTextView == null) {
        break missingId;
      }

      id = R.id.time_input_edit_text;
      TextInputEditText timeInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (timeInputEditText == null) {
        break missingId;
      }

      id = R.id.time_input_layout;
      TextInputLayout timeInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (timeInputLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view; the cast throws ClassCastException if
      // the root passed in is not a LinearLayout.
      return new QuestionnaireItemDateTimePickerViewBinding((LinearLayout) rootView,
          dateInputEditText, dateInputLayout, prefixTextView, questionTextView, timeInputEditText,
          timeInputLayout);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // reads like "Missing required view with ID: ...:id/date_input_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireItemDateTimePickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireItemDateTimePickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately passed as false here; the parent only supplies layout params
    // for the inflated root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.questionnaire_item_date_time_picker_view, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException, so callers must
    // pass a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
