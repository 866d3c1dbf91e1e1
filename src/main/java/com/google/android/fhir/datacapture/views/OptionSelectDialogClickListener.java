/*
 * Dialog button listener that forwards each click, with the stored fragment and adapter, to
 * OptionSelectDialogFragment.onPrimaryButtonClicked.
 */
package com.google.android.fhir.datacapture.views;

import android.content.DialogInterface;

public final class OptionSelectDialogClickListener implements DialogInterface.OnClickListener {
  
  /**
   * Captured at construction because the static handler has no other way to reach them.
   */
  public final OptionSelectDialogFragment dialogFragment;
  public final OptionSelectAdapter adapter;

  public OptionSelectDialogClickListener(OptionSelectAdapter adapter, OptionSelectDialogFragment dialogFragment) {
    this.dialogFragment = dialogFragment;
    this.adapter = adapter;
  }
  

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
      OptionSelectDialogFragment.onPrimaryButtonClicked(dialogFragment, adapter, dialogInterface, which);
  }
}
