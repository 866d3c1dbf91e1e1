/*
 * Checked-change listener for option rows. Kind 0 sends changes to onOptionCheckedChanged and any
 * other kind to onAlternateOptionCheckedChanged. Each call gets the stored adapter, view holder,
 * button and new checked state.
 */
package com.google.android.fhir.datacapture.views;

import android.widget.CompoundButton;

public final class OptionSelectCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final OptionSelectAdapter adapter;
  public final OptionSelectViewHolder holder;
  /**
   * Fixed at construction, so a listener always routes to the same handler.
   */
  public final int kind;

  public OptionSelectCheckedChangeListener(OptionSelectAdapter adapter, OptionSelectViewHolder holder, int kind) {
    this.kind = kind;
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final
  void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    switch (kind) {
      default:
        OptionSelectAdapter.onAlternateOptionCheckedChanged(adapter, holder, compoundButton, isChecked);
        break;
      case 0:
        OptionSelectAdapter.onOptionCheckedChanged(adapter, holder, compoundButton, isChecked);
    }
  }
}
