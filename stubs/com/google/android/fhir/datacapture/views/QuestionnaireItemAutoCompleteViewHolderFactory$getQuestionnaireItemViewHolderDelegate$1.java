// Stand-in for the old FHIR data-capture library's auto-complete item delegate (not the published code), written
// from its callers AutoCompleteFocusChangeListener (kind 0) and ViewHolderClickListener (kind 0). The item's answers
// are the options chosen, one chip each in its flexbox: text typed but not chosen is dropped when the field loses its
// focus, and a click on a chip removes the chip and its answer.
package com.google.android.fhir.datacapture.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 implements QuestionnaireItemViewHolderDelegate {
  public final List<String> answers = new ArrayList<>();

  public static void onInputFocusChanged(QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, View view, boolean hasFocus) {
    if (!hasFocus) {
      ((TextView) view).setText("");
    }
  }

  public static void onChipClicked(QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1 delegate, Chip chip, View view) {
    delegate.answers.remove(chip.getText().toString());
    ((ViewGroup) chip.getParent()).removeView(chip);
  }
}
