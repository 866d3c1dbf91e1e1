/*
 * Binds the option-select item layout: prefix and question labels plus a summary
 * AutoCompleteTextView paired with a TextInputLayout, all under a LinearLayout root. Callers
 * either inflate the layout or bind an existing root. Both paths run through bind, which resolves
 * the four views by id before calling the private constructor, so every field is set once a
 * binding exists.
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

public final class QuestionnaireItemOptionSelectViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView multiSelectSummary;

  @NonNull
  public final TextInputLayout multiSelectSummaryHolder;

  @NonNull
  public final TextView prefixTextView;

  @NonNull
  public final TextView questionTextView;

  private QuestionnaireItemOptionSelectViewBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView multiSelectSummary,
      @NonNull TextInputLayout multiSelectSummaryHolder, @NonNull TextView prefixTextView,
      @NonNull TextView questionTextView) {
    this.rootView = rootView;
    this.multiSelectSummary = multiSelectSummary;
    this.multiSelectSummaryHolder = multiSelectSummaryHolder;
    this.prefixTextView = prefixTextView;
    this.questionTextView = questionTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireItemOptionSelectViewBinding bind(@NonNull View rootView) {
    // Set before each lookup so that a break leaves the failed id here for the message.
    int id;
    missingId: {
      // Order is multi_select_summary, multi_select_summary_holder, prefix_text_view,
      // question_text_view; if the holder and question_text_view are both missing, the message
      // names multi_select_summary_holder.
      id = R.id.multi_select_summary;
      // A null result passes the cast and is handled below; a view of an unrelated type under this
      // id throws ClassCastException.
      AutoCompleteTextView multiSelectSummary = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (multiSelectSummary == null) {
        break missingId;
      }

      id = R.id.multi_select_summary_holder;
      TextInputLayout multiSelectSummaryHolder = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (multiSelectSummaryHolder == null) {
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

      // Reached only after all four views resolved; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new QuestionnaireItemOptionSelectViewBinding((LinearLayout) rootView,
          multiSelectSummary, multiSelectSummaryHolder, prefixTextView, questionTextView);
    }
    // getResourceName gives the id's full package:type/name form, e.g.
    // "...:id/multi_select_summary".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireItemOptionSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and never attaches, so the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireItemOptionSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.questionnaire_item_option_select_view, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
