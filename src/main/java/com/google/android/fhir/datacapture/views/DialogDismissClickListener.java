package com.google.android.fhir.datacapture.views;

import android.content.DialogInterface;

import com.obvono.libraries.healthconnect.screens.HealthConnectActivity;

/**
 * Every kind just dismisses the dialog.
 */
public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
  
  public final int kind;

  public DialogDismissClickListener(int i) {
    this.kind = i;
  }


  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
      switch (kind) {
      default:
          int initMarker = HealthConnectActivity.stable;
          dialogInterface.dismiss();
          break;
      }
  }
}
