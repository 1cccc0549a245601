// Stand-ins for Google Fit's RawBucket and RawDataSet, a bucket and a data set as sent between processes.
package com.google.android.gms.fitness.data

import android.os.Parcel
import android.os.Parcelable

class RawBucket(val startTime: Long, val endTime: Long, val session: Session?, val bucketType: Int, val dataSets: List<RawDataSet>?, val bucketInfo: Int)

class RawDataSet(val dataSourceIndex: Int) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(dataSourceIndex)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<RawDataSet> {
            override fun createFromParcel(p: Parcel) = RawDataSet(p.readInt())
            override fun newArray(size: Int) = arrayOfNulls<RawDataSet>(size)
        }
    }
}
