// Stand-ins for Google Fit's Bucket (data sets over a time range or an activity) and Subscription (a recorded data type).
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

class Bucket(private val start: Long, private val end: Long, private val activity: String, val dataSets: List<DataSet>) {
    fun getActivity() = activity
    fun getStartTime(unit: TimeUnit) = unit.convert(start, TimeUnit.MILLISECONDS)
    fun getEndTime(unit: TimeUnit) = unit.convert(end, TimeUnit.MILLISECONDS)
}

class Subscription(val dataType: DataType)
