/*
 * Binds the edit-text auto-complete item layout. The bound views are prefix and question labels, a
 * MaterialAutoCompleteTextView, a TextInputEditText inside a TextInputLayout, a FlexboxLayout and
 * an inner LinearLayout, all under a LinearLayout root. Both inflate overloads delegate to bind,
 * which resolves all seven views by id in a fixed order and only then builds the binding, so no
 * field is ever left unset. A missing view stops the lookup with a NullPointerException naming
 * that view.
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
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemEditTextAutoCompleteViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialAutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  /**
   * A LinearLayout separate from the root; getRoot returns the root, never this field.
   */
  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView prefixTextView;

  @NonNull
  public final TextView questionTextView;

  @NonNull
  public final TextInputEditText textInputEditText;

  @NonNull
  public final TextInputLayout textInputLayout;

  private QuestionnaireItemEditTextAutoCompleteViewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView autoCompleteTextView, @NonNull FlexboxLayout flexboxLayout,
      @NonNull LinearLayout linearLayout2, @NonNull TextView prefixTextView,
      @NonNull TextView questionTextView, @NonNull TextInputEditText textInputEditText,
      @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.autoCompleteTextView = autoCompleteTextView;
    this.flexboxLayout = flexboxLayout;
    this.linearLayout2 = linearLayout2;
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
  public static QuestionnaireItemEditTextAutoCompleteViewBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the message after a break names the one that failed.
    int id;
    missingId: {
      // These three ids are camelCase (autoCompleteTextView, flexboxLayout, linearLayout2) while
      // the rest are snake_case; each must match the layout's id exactly or its lookup returns
      // null.
      id = R.id.autoCompleteTextView;
      // A null result passes the cast and is handled below; a view of another type under this id
      // throws ClassCastException and never reaches the missing-id message.
      MaterialAutoCompleteTextView autoCompleteTextView =
          (MaterialAutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.flexboxLayout;
      FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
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

      id = R.id.text_input_edit_text;
      TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText == null) {
        break missingId;
      }

      id = R.id.text_input_layout;
      TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new QuestionnaireItemEditTextAutoCompleteViewBinding((LinearLayout) rootView,
          autoCompleteTextView, flexboxLayout, linearLayout2, prefixTextView, questionTextView,
          textInputEditText, textInputLayout);
    }
    // If only text_input_edit_text is missing, the first five lookups succeed, the sixth breaks
    // out, and the message ends with ":id/text_input_edit_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireItemEditTextAutoCompleteViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the returned root is detached and has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireItemEditTextAutoCompleteViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching happens in the step
    // below.
    View root = inflater.inflate(R.layout.questionnaire_item_edit_text_auto_complete_view, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
