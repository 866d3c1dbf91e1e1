/*
 * Forwards every editor action to QuestionnaireItemEditTextViewHolderDelegate.handleEditorAction
 * and returns its result, which tells the text view whether the action was consumed.
 */
package com.google.android.fhir.datacapture.views;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditTextEditorActionListener implements TextView.OnEditorActionListener {
  @Override // android.widget.TextView.OnEditorActionListener
  public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    return QuestionnaireItemEditTextViewHolderDelegate.handleEditorAction(textView, actionId, keyEvent);
  }
}
