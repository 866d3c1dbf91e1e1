/*
 * Binds the drop-down item layout: a prefix label, a question label, and an AutoCompleteTextView
 * paired with a TextInputLayout, all under a LinearLayout root. Callers either inflate the layout
 * or bind a root they already have. Both routes go through bind, which resolves the four views by
 * id before calling the private constructor. A binding therefore exists only when all four views
 * were found.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.fhir.datacapture.R;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemDropDownViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoComplete;

  @NonNull
  public final TextView prefixTextView;

  @NonNull
  public final TextView questionTextView;

  @NonNull
  public final TextInputLayout textInputLayout;

  private QuestionnaireItemDropDownViewBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView autoComplete, @NonNull TextView prefixTextView,
      @NonNull TextView questionTextView, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.autoComplete = autoComplete;
    this.prefixTextView = prefixTextView;
    this.questionTextView = questionTextView;
    this.textInputLayout = textInputLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireItemDropDownViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still identifies the missing view.
    int id;
    missingId: {
      // Views are checked in the order auto_complete, prefix_text_view, question_text_view,
      // text_input_layout; with the second and fourth missing, the message names prefix_text_view.
      id = R.id.auto_complete;
      // A null result passes the cast and is caught by the check below; a view of an unrelated
      // type under this id throws ClassCastException instead.
      AutoCompleteTextView autoComplete = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (autoComplete == null) {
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

      id = R.id.text_input_layout;
      TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the view handed to bind is a
      // LinearLayout.
      return new QuestionnaireItemDropDownViewBinding((LinearLayout) rootView, autoComplete,
          prefixTextView, questionTextView, textInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireItemDropDownViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed and nothing is attached, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireItemDropDownViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.questionnaire_item_drop_down_view, parent, false);
    // With a null parent this throws NullPointerException, so only request attachment when a
    // parent is given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
