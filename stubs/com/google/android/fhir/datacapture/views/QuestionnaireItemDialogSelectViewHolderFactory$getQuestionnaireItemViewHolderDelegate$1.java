// Stand-in for the old FHIR data-capture library's dialog-select item delegate (not the published code), written
// from its caller ViewHolderClickListener (kinds other than 0): a click on the item's select view shows the
// OptionSelectDialogFragment for the question (its text as the title, its answer options: a coding's display, else
// the value as text) in the activity, tagged DIALOG_TAG.
package com.google.android.fhir.datacapture.views;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.hl7.fhir.r4.model.Questionnaire.QuestionnaireItemAnswerOptionComponent;
import org.hl7.fhir.r4.model.Questionnaire.QuestionnaireItemComponent;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireItemDialogSelectViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 implements QuestionnaireItemViewHolderDelegate {
  public static final String DIALOG_TAG = "option_select_dialog";

  public static void onSelectViewClicked(QuestionnaireItemComponent item, AppCompatActivity activity, View view) {
    List<String> options = new ArrayList<>();
    for (QuestionnaireItemAnswerOptionComponent option : item.getAnswerOption()) {
      options.add(option.hasValueCoding() ? option.getValueCoding().getDisplay() : option.getValue().primitiveValue());
    }
    OptionSelectDialogFragment dialog = new OptionSelectDialogFragment();
    dialog.setTitle(item.getText());
    dialog.setAdapter(new OptionSelectAdapter(options));
    dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);
  }
}
