/*
 * Binds the free-text "other" option row: an EditText and an ImageView delete button under a
 * LinearLayout root, with no prefix or question labels. Either inflate overload leads to bind,
 * which resolves both views by id and builds the binding only when both exist.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.fhir.datacapture.R;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemOptionItemOtherTextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final EditText editText;

  private QuestionnaireItemOptionItemOtherTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deleteButton, @NonNull EditText editText) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.editText = editText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireItemOptionItemOtherTextBinding bind(@NonNull View rootView) {
    // Holds the last id tried, so after a break it names the missing view in the message.
    int id;
    missingId: {
      // delete_button is checked first; if it and edit_text are both absent, only delete_button is
      // reported.
      id = R.id.delete_button;
      // A null result passes the cast; a view under this id that is not an ImageView throws
      // ClassCastException.
      ImageView deleteButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new QuestionnaireItemOptionItemOtherTextBinding((LinearLayout) rootView, deleteButton,
          editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireItemOptionItemOtherTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireItemOptionItemOtherTextBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.questionnaire_item_option_item_other_text, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
