/*
 * Binds a yes/no question row: prefix and question labels, a radio group with separate yes and no
 * buttons, and an included error text view wrapped in its own binding, all under a LinearLayout
 * root. inflate creates the tree from questionnaire_item_boolean_type_picker_view and passes it to
 * bind. bind checks every id in order and builds the object only when all are present, throwing on
 * the first one that is missing.
 */
package com.google.android.fhir.datacapture.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.fhir.datacapture.R;

import androidx.viewbinding.ViewBindings;

public final class QuestionnaireItemBooleanTypePickerViewBinding {
  private final LinearLayout rootView;

  /**
   * A nested binding for an included layout, not a view; the error text view's own children are
   * reached through it.
   */
  public final InputErrorTextViewBinding errorTextView;

  public final RadioButton noRadioButton;

  public final TextView prefixTextView;

  public final TextView questionTextView;

  public final RadioGroup radioGroup;

  public final RadioButton yesRadioButton;

  private QuestionnaireItemBooleanTypePickerViewBinding(LinearLayout rootView,
      InputErrorTextViewBinding errorTextView, RadioButton noRadioButton,
      TextView prefixTextView, TextView questionTextView,
      RadioGroup radioGroup, RadioButton yesRadioButton) {
    this.rootView = rootView;
    this.errorTextView = errorTextView;
    this.noRadioButton = noRadioButton;
    this.prefixTextView = prefixTextView;
    this.questionTextView = questionTextView;
    this.radioGroup = radioGroup;
    this.yesRadioButton = yesRadioButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static QuestionnaireItemBooleanTypePickerViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static QuestionnaireItemBooleanTypePickerViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens through addView, so a null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.questionnaire_item_boolean_type_picker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static QuestionnaireItemBooleanTypePickerViewBinding bind(View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.error_text_view;
      View errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }
      // The error view is wrapped right after its lookup, before the radio buttons are checked. If
      // no_radio_button is missing later, bind still throws, and the error binding it already made
      // is discarded.
      InputErrorTextViewBinding binding_errorTextView = InputErrorTextViewBinding.bind(errorTextView);

      id = R.id.no_radio_button;
      RadioButton noRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (noRadioButton == null) {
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

      id = R.id.radio_group;
      RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.yes_radio_button;
      RadioButton yesRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (yesRadioButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException.
      return new QuestionnaireItemBooleanTypePickerViewBinding((LinearLayout) rootView,
          binding_errorTextView, noRadioButton, prefixTextView, questionTextView, radioGroup,
          yesRadioButton);
    }
    // Example: with error_text_view present but no_radio_button absent, id was last set to
    // R.id.no_radio_button, so that resource name goes into the message and the remaining ids are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
