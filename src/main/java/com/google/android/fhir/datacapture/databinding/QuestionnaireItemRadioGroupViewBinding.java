/*
 * Binds the radio group item layout: prefix and question labels, a RadioGroup, and an error view
 * under a LinearLayout root. The error view is exposed through its own InputErrorTextViewBinding
 * rather than as a raw view. Both inflate overloads end in bind, which resolves every view by id
 * in order. bind throws a NullPointerException naming the first one it cannot find.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.fhir.datacapture.R;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemRadioGroupViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding built from the view with id error_text_view, not that view itself.
   */
  @NonNull
  public final InputErrorTextViewBinding errorTextView;

  @NonNull
  public final TextView prefixTextView;

  @NonNull
  public final TextView questionTextView;

  @NonNull
  public final RadioGroup radioGroup;

  private QuestionnaireItemRadioGroupViewBinding(@NonNull LinearLayout rootView,
      @NonNull InputErrorTextViewBinding errorTextView, @NonNull TextView prefixTextView,
      @NonNull TextView questionTextView, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.errorTextView = errorTextView;
    this.prefixTextView = prefixTextView;
    this.questionTextView = questionTextView;
    this.radioGroup = radioGroup;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireItemRadioGroupViewBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the throw below can name the id that broke out.
    int id;
    missingId: {
      id = R.id.error_text_view;
      // Looked up as a plain View with no cast because it is handed to the nested binding's bind
      // rather than stored directly.
      View errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }
      // Built immediately after its lookup and before the remaining views are checked, so it is
      // created even if a later lookup fails.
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

      id = R.id.radio_group;
      RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new QuestionnaireItemRadioGroupViewBinding((LinearLayout) rootView,
          binding_errorTextView, prefixTextView, questionTextView, radioGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireItemRadioGroupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireItemRadioGroupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the parent, when given, only supplies layout params, and attaching is
    // done below.
    View root = inflater.inflate(R.layout.questionnaire_item_radio_group_view, parent, false);
    // Requires a non-null parent when true, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
