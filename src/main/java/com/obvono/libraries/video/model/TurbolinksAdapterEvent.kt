/*
 * Carries a method name, a parameter and an origin URL across a Parcel as three strings in that
 * order. The CREATOR field must read them back in the same order.
 */
package com.obvono.libraries.video.model

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.TurbolinksAdapterEventCreator

data class TurbolinksAdapterEvent(val method: String, val param: String, val originUrl: String) : Parcelable {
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
        val CREATOR = TurbolinksAdapterEventCreator(22)
    }
}
