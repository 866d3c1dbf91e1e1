// Stand-in for the old FHIR data-capture library's boolean (yes/no) item delegate (not the published code), written
// from its caller BooleanTypePickerClickListener: the primary choice (yes) answers the response item true, the
// secondary one (no) false, in place of any earlier answer.
package com.google.android.fhir.datacapture.views;

import android.view.View;

import org.hl7.fhir.r4.model.BooleanType;
import org.hl7.fhir.r4.model.QuestionnaireResponse.QuestionnaireResponseItemComponent;

public class QuestionnaireItemBooleanTypePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 implements QuestionnaireItemViewHolderDelegate {
  public static void onPrimaryChoiceClicked(QuestionnaireResponseItemComponent item, QuestionnaireItemBooleanTypePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, View view) {
    answer(item, true);
  }

  public static void onSecondaryChoiceClicked(QuestionnaireResponseItemComponent item, QuestionnaireItemBooleanTypePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, View view) {
    answer(item, false);
  }

  private static void answer(QuestionnaireResponseItemComponent item, boolean value) {
    item.getAnswer().clear();
    item.addAnswer().setValue(new BooleanType(value));
  }
}
