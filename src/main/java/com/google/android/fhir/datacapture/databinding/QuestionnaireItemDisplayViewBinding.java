/*
 * Binds the display item layout, a LinearLayout root holding a prefix label and a display text
 * label, into two final typed fields. Both inflate overloads end in bind, which resolves the two
 * views by id and throws a NullPointerException naming the first one it cannot find.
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

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemDisplayViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView displayTextView;

  @NonNull
  public final TextView prefixTextView;

  private QuestionnaireItemDisplayViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView displayTextView, @NonNull TextView prefixTextView) {
    this.rootView = rootView;
    this.displayTextView = displayTextView;
    this.prefixTextView = prefixTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireItemDisplayViewBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so the throw below can name whichever lookup broke out.
    int id;
    missingId: {
      // display_text_view is checked before prefix_text_view, so when both are absent only
      // display_text_view appears in the message.
      id = R.id.display_text_view;
      TextView displayTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (displayTextView == null) {
        break missingId;
      }

      id = R.id.prefix_text_view;
      TextView prefixTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prefixTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other view type fails this cast with
      // ClassCastException.
      return new QuestionnaireItemDisplayViewBinding((LinearLayout) rootView, displayTextView,
          prefixTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireItemDisplayViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireItemDisplayViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the one-argument overload passes a null parent, so its root
    // comes back detached.
    View root = inflater.inflate(R.layout.questionnaire_item_display_view, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
