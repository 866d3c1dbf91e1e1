// Stand-in for the old FHIR data-capture library's OptionSelectViewHolder (not the published code), written from its
// callers OptionSelectCheckedChangeListener and OptionSelectClickListener: the row of one option in the option-select
// dialog, with the option's text.
package com.google.android.fhir.datacapture.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OptionSelectViewHolder(itemView: View, val option: String) : RecyclerView.ViewHolder(itemView)
