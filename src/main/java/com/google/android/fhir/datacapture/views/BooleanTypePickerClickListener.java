/*
 * Click listener for the boolean picker's two choices. Kind 0 sends the click to
 * onPrimaryChoiceClicked and every other kind to onSecondaryChoiceClicked. Both receive the stored
 * response item, the delegate and the clicked view.
 */
package com.google.android.fhir.datacapture.views;

import android.view.View;

import org.hl7.fhir.r4.model.QuestionnaireResponse.QuestionnaireResponseItemComponent;

public final class BooleanTypePickerClickListener implements View.OnClickListener {

  public final QuestionnaireResponseItemComponent item;
  public final QuestionnaireItemBooleanTypePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate;
  public final int kind;

  public BooleanTypePickerClickListener(QuestionnaireResponseItemComponent item, QuestionnaireItemBooleanTypePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, int kind) {
    this.kind = kind;
    this.item = item;
    this.delegate = delegate;
  }

  @Override
  public final void onClick(View view) {
    // One class serves both choice buttons, so each button needs its own instance built with a
    // distinct kind.
    switch (kind) {
      default:
        QuestionnaireItemBooleanTypePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onSecondaryChoiceClicked(item, delegate, view);
        break;
      case 0:
        QuestionnaireItemBooleanTypePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onPrimaryChoiceClicked(item, delegate, view);
    }
  }
}
