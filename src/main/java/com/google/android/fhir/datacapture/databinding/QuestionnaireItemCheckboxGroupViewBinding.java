/*
 * Holds typed references for a multi-choice question row: the checkbox_group container, an
 * included error text view wrapped in its own binding, and prefix and question labels. Inflating
 * from questionnaire_item_checkbox_group_view feeds bind. bind looks up each id in order and
 * builds the object only after all lookups succeed.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.fhir.datacapture.R;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemCheckboxGroupViewBinding {
  private final LinearLayout rootView;

  /**
   * Only the container is bound; views placed inside it have no fields in this binding.
   */
  public final LinearLayout checkboxGroup;

  public final InputErrorTextViewBinding errorTextView;

  public final TextView prefixTextView;

  public final TextView questionTextView;

  private QuestionnaireItemCheckboxGroupViewBinding(LinearLayout rootView,
      LinearLayout checkboxGroup, InputErrorTextViewBinding errorTextView,
      TextView prefixTextView, TextView questionTextView) {
    this.rootView = rootView;
    this.checkboxGroup = checkboxGroup;
    this.errorTextView = errorTextView;
    this.prefixTextView = prefixTextView;
    this.questionTextView = questionTextView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static QuestionnaireItemCheckboxGroupViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static QuestionnaireItemCheckboxGroupViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the add below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.questionnaire_item_checkbox_group_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static QuestionnaireItemCheckboxGroupViewBinding bind(View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.checkbox_group;
      LinearLayout checkboxGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (checkboxGroup == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      View errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }
      InputErrorTextViewBinding binding_errorTextView = InputErrorTextViewBinding.bind(errorTextView);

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

      // The root is cast to LinearLayout; a different root type throws ClassCastException.
      return new QuestionnaireItemCheckboxGroupViewBinding((LinearLayout) rootView, checkboxGroup,
          binding_errorTextView, prefixTextView, questionTextView);
    }
    // Example: if checkbox_group is missing, the first check breaks with id still
    // R.id.checkbox_group, so no other lookup runs and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
