/*
 * Binds the plain edit-text item layout: prefix and question labels plus a TextInputEditText and a
 * TextInputLayout, under a LinearLayout root. A binding comes from either inflate overload or from
 * a direct bind call. In every case bind is the one place where the four views are resolved and
 * checked before the private constructor receives them.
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

public final class QuestionnaireItemEditTextViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView prefixTextView;

  @NonNull
  public final TextView questionTextView;

  @NonNull
  public final TextInputEditText textInputEditText;

  @NonNull
  public final TextInputLayout textInputLayout;

  private QuestionnaireItemEditTextViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView prefixTextView, @NonNull TextView questionTextView,
      @NonNull TextInputEditText textInputEditText, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.prefixTextView = prefixTextView;
    this.questionTextView = questionTextView;
    this.textInputEditText = textInputEditText;
    this.textInputLayout = textInputLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireItemEditTextViewBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that a break leaves the failed id here for the message.
    int id;
    missingId: {
      // Order is prefix_text_view, question_text_view, text_input_edit_text, text_input_layout; if
      // question_text_view and text_input_layout are both absent, the message names
      // question_text_view.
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

      id = R.id.text_input_edit_text;
      // A null result passes the cast unchanged; a non-TextInputEditText view under this id throws
      // ClassCastException.
      TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText == null) {
        break missingId;
      }

      id = R.id.text_input_layout;
      TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // Reached only when all four views resolved; a root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new QuestionnaireItemEditTextViewBinding((LinearLayout) rootView, prefixTextView,
          questionTextView, textInputEditText, textInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireItemEditTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and never attaches, so the caller places getRoot() in a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireItemEditTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached on purpose; the parent, if any, only provides layout params, and attaching
    // is handled below.
    View root = inflater.inflate(R.layout.questionnaire_item_edit_text_view, parent, false);
    // Requires a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
