// Stand-in for the Cast SDK's internal parcel helper zzc: writes 1 and a typed object, or 0 for null.
package com.google.android.gms.internal.cast

import android.os.Parcel
import android.os.Parcelable

object zzc {
    @JvmStatic
    fun zze(parcel: Parcel, value: Parcelable?) {
        parcel.writeInt(if (value == null) 0 else 1)
        value?.writeToParcel(parcel, 0)
    }
}
