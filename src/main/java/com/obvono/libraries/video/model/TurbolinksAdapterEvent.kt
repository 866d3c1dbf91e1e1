package com.obvono.libraries.video.model

import android.os.Parcel
import android.os.Parcelable

data class TurbolinksAdapterEvent(val method: String, val param: String, val originUrl: String) : Parcelable {
    /**
     * Fields go into the parcel in this order; whatever reads the parcel must read them in the
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(method)
        dest.writeString(param)
        dest.writeString(originUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TurbolinksAdapterEvent> {
            override fun createFromParcel(source: Parcel) =
                TurbolinksAdapterEvent(source.readString()!!, source.readString()!!, source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<TurbolinksAdapterEvent>(size)
        }
    }
}
