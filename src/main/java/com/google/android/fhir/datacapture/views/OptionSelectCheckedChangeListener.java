package com.google.android.fhir.datacapture.views;

import android.widget.CompoundButton;

/**
 * One class serves two checkbox callbacks: kind 0 routes to onOptionCheckedChanged, and any other
 * value goes to the alternate-option handler.
 */
public final class OptionSelectCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final OptionSelectAdapter adapter;
  public final OptionSelectViewHolder holder;
  public final int kind;

  public OptionSelectCheckedChangeListener(OptionSelectAdapter adapter, OptionSelectViewHolder holder, int i) {
    this.kind = i;
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final
  void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    switch (kind) {
      default:
        OptionSelectAdapter.onAlternateOptionCheckedChanged(adapter, holder, compoundButton, b);
        break;
      case 0:
        OptionSelectAdapter.onOptionCheckedChanged(adapter, holder, compoundButton, b);
    }
  }
}
