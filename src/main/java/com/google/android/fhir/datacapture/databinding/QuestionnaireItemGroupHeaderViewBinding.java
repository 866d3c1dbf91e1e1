/*
 * Binds the group header layout, a LinearLayout root with a group header label and a prefix label,
 * into two final typed fields. Both inflate overloads end in bind, which resolves the two views by
 * id and throws a NullPointerException naming the first one that is missing.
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

public final class QuestionnaireItemGroupHeaderViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupHeader;

  @NonNull
  public final TextView prefixTextView;

  private QuestionnaireItemGroupHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView groupHeader, @NonNull TextView prefixTextView) {
    this.rootView = rootView;
    this.groupHeader = groupHeader;
    this.prefixTextView = prefixTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireItemGroupHeaderViewBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so the throw below can report the id that broke out.
    int id;
    missingId: {
      // group_header is checked before prefix_text_view, so when both are absent only group_header
      // is named.
      id = R.id.group_header;
      TextView groupHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupHeader == null) {
        break missingId;
      }

      id = R.id.prefix_text_view;
      TextView prefixTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prefixTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails this cast with ClassCastException.
      return new QuestionnaireItemGroupHeaderViewBinding((LinearLayout) rootView, groupHeader,
          prefixTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static QuestionnaireItemGroupHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireItemGroupHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the one-argument overload passes a null parent, so its root is returned
    // unattached.
    View root = inflater.inflate(R.layout.questionnaire_item_group_header_view, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
