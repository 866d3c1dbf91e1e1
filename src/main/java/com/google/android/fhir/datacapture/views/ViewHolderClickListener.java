/*
 * Click listener shared by two item types. Kind 0 forwards to the auto-complete delegate's
 * onChipClicked, with data as that delegate and callback as the chip. Any other kind forwards to
 * onSelectViewClicked, with data as the questionnaire item and callback as the activity.
 */
package com.google.android.fhir.datacapture.views;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;

import org.hl7.fhir.r4.model.Questionnaire.QuestionnaireItemComponent;

public final class ViewHolderClickListener implements View.OnClickListener {

  public final Object data;
  /**
   * Declared as KeyEvent.Callback, which both Chip (a View) and AppCompatActivity implement, so
   * one field can hold either; the cast in onClick must match kind.
   */
  public final KeyEvent.Callback callback;
  public final int kind;

  public ViewHolderClickListener(Object object, KeyEvent.Callback callback, int kind) {
    this.kind = kind;
    this.data = object;
    this.callback = callback;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      default:
        QuestionnaireItemDialogSelectViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onSelectViewClicked((QuestionnaireItemComponent) data, (AppCompatActivity) callback, view);
        break;
      case 0:
        QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1.onChipClicked((QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1) data, (Chip) callback, view);
    }
  }
}
