/*
 * Gives typed access to a barcode reader question row: a prefix and a question label, a
 * ConstraintLayout for the input area, the text view inside it and a rescan text view, all under a
 * LinearLayout root. inflate builds the tree from questionnaire_item_bar_code_reader_view, and
 * bind resolves each child by id in a fixed order. bind stops at the first absent child, and the
 * private constructor runs only after every lookup succeeds.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.fhir.datacapture.R;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemBarCodeReaderViewBinding {
  private final LinearLayout rootView;

  public final TextView prefix;

  public final TextView question;

  /**
   * Held as a plain TextView, so only TextView methods are available through this field whatever
   * subclass the layout declares.
   */
  public final TextView textInputEditText;

  public final ConstraintLayout textInputLayout;

  public final TextView tvRescan;

  private QuestionnaireItemBarCodeReaderViewBinding(LinearLayout rootView,
      TextView prefix, TextView question,
      TextView textInputEditText, ConstraintLayout textInputLayout,
      TextView tvRescan) {
    this.rootView = rootView;
    this.prefix = prefix;
    this.question = question;
    this.textInputEditText = textInputEditText;
    this.textInputLayout = textInputLayout;
    this.tvRescan = tvRescan;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static QuestionnaireItemBarCodeReaderViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static QuestionnaireItemBarCodeReaderViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; when attachToParent is true it is added to
    // parent below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.questionnaire_item_bar_code_reader_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static QuestionnaireItemBarCodeReaderViewBinding bind(View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.prefix;
      TextView prefix = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prefix == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.textInputEditText;
      TextView textInputEditText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      ConstraintLayout textInputLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.tv_rescan;
      TextView tvRescan = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRescan == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException here.
      return new QuestionnaireItemBarCodeReaderViewBinding((LinearLayout) rootView, prefix,
          question, textInputEditText, textInputLayout, tvRescan);
    }
    // id is the last value assigned before the break, for example R.id.tv_rescan when every view
    // except the rescan one exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
