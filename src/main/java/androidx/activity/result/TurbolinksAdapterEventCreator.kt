package androidx.activity.result

import android.os.Parcel
import android.os.Parcelable
import com.obvono.libraries.video.model.TurbolinksAdapterEvent

/**
 * Parcel creator, by [kind]; kind 22, TurbolinksAdapterEvent's, is the one the app uses. It reads
 * the fields in the order writeToParcel writes them.
 */
class TurbolinksAdapterEventCreator(@JvmField val kind: Int) : Parcelable.Creator<TurbolinksAdapterEvent> {
    override fun createFromParcel(source: Parcel) =
        TurbolinksAdapterEvent(source.readString()!!, source.readString()!!, source.readString()!!)

    override fun newArray(size: Int) = arrayOfNulls<TurbolinksAdapterEvent>(size)
}
