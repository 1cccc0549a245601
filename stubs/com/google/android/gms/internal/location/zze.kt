// Stand-in for Play services location's client identity parcelable.
package com.google.android.gms.internal.location

import android.os.Parcel
import android.os.Parcelable

class zze(val uid: Int, val packageName: String?) : Parcelable {
    override fun describeContents() = 0
    /**
     * Writes the two fields bare, not in the field-headed safe-parcel layout Play services
     * parcelables use.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run { writeInt(uid); writeString(packageName) }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<zze> {
            override fun createFromParcel(p: Parcel) = zze(p.readInt(), p.readString())
            override fun newArray(size: Int) = arrayOfNulls<zze>(size)
        }
    }
}
