/*
 * Dialog button listener: kind 0 forwards the click to
 * OptionSelectDialogFragment.onSecondaryButtonClicked, and any other kind just dismisses the
 * dialog.
 */
package com.google.android.fhir.datacapture.views;

import android.content.DialogInterface;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
  
  public final int kind;

  public DialogDismissClickListener(int kind) {
    this.kind = kind;
  }


  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
      switch (kind) {
      default:
          // which is ignored here, so any button dismisses.
          dialogInterface.dismiss();
          break;
      case 0:
          OptionSelectDialogFragment.onSecondaryButtonClicked(dialogInterface, which);
      }
  }
}
