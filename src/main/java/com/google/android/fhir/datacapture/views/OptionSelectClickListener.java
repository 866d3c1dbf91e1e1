package com.google.android.fhir.datacapture.views;

import android.view.View;

/**
 * source picks the handler: 0 routes clicks to onOptionClicked, and every other value goes to
 * onAlternateOptionClicked.
 */
public final class OptionSelectClickListener implements View.OnClickListener {
  public final OptionSelectAdapter adapter;
  public final OptionSelectViewHolder holder;
  public final int source;

  public OptionSelectClickListener(OptionSelectAdapter adapter, OptionSelectViewHolder holder, int i) {
    this.source = i;
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    switch (source) {
      default:
        OptionSelectAdapter.onAlternateOptionClicked(adapter, holder, view);
        break;
      case 0:
        OptionSelectAdapter.onOptionClicked(adapter, holder, view);
    }
  }
}
