/*
 * Click listener tying an option row's view holder to its adapter, so each click reaches the
 * adapter's handler with both objects and the clicked view.
 */
package com.google.android.fhir.datacapture.views;

import android.view.View;

/**
 * kind picks the handler: 0 routes clicks to onOptionClicked, and every other value goes to
 * onAlternateOptionClicked.
 */
public final class OptionSelectClickListener implements View.OnClickListener {
  /**
   * Both are passed along unchanged on every click; besides kind the class keeps no other state.
   */
  public final OptionSelectAdapter adapter;
  public final OptionSelectViewHolder holder;
  public final int kind;

  public OptionSelectClickListener(OptionSelectAdapter adapter, OptionSelectViewHolder holder, int kind) {
    this.kind = kind;
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      default:
        OptionSelectAdapter.onAlternateOptionClicked(adapter, holder, view);
        break;
      case 0:
        OptionSelectAdapter.onOptionClicked(adapter, holder, view);
    }
  }
}
