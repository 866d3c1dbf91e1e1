/*
 * Binds the views of the slider questionnaire-item layout. inflate builds the layout and passes
 * its root to bind, which looks up the prefix text, question text and slider children by ID. It
 * wraps them and the root in an immutable holder, read through the public fields and getRoot.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.fhir.datacapture.R;
import com.google.android.material.slider.Slider;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemSliderBinding {
  private final LinearLayout rootView;

  public final TextView prefixTextView;

  public final TextView questionTextView;

  public final Slider slider;

  private QuestionnaireItemSliderBinding(
      LinearLayout rootView,
      TextView prefixTextView,
      TextView questionTextView,
      Slider slider) {
    this.rootView = rootView;
    this.prefixTextView = prefixTextView;
    this.questionTextView = questionTextView;
    this.slider = slider;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given layout parameters from a
   * container.
   */
  public static QuestionnaireItemSliderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static QuestionnaireItemSliderBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters come from it. Attaching is left to
    // addView below, so the parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.questionnaire_item_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static QuestionnaireItemSliderBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the ID that was searched, so the
    // exception names the first absent view. For example, with the prefix found but no question
    // text view, the message carries the resource name of question_text_view.
    missingId: {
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

      id = R.id.slider;
      Slider slider = (Slider) ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      return new QuestionnaireItemSliderBinding((LinearLayout) rootView, prefixTextView,
          questionTextView, slider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
