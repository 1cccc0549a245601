// Stand-ins for Google Fit's DataReadRequest and SessionReadRequest and their builders.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.DataType
import java.util.concurrent.TimeUnit

class DataReadRequest(val start: Long, val end: Long, val types: List<DataType>, val bucketMillis: Long, val minActivityMillis: Long) {
    class Builder {
        private var start = 0L
        private var end = 0L
        private val types = mutableListOf<DataType>()
        private var bucketMillis = 0L
        private var minActivityMillis = -1L
        /**
         * This changes nothing here, because reads see only what was inserted in this process.
         */
        fun enableServerQueries() = this
        fun setTimeRange(start: Long, end: Long, unit: TimeUnit) = apply { this.start = unit.toMillis(start); this.end = unit.toMillis(end) }
        fun bucketByTime(duration: Int, unit: TimeUnit) = apply { bucketMillis = unit.toMillis(duration.toLong()) }
        fun bucketByActivityType(minDuration: Int, unit: TimeUnit) = apply { minActivityMillis = unit.toMillis(minDuration.toLong()) }
        fun read(type: DataType) = apply { types += type }
        fun build(): DataReadRequest {
            check(types.isNotEmpty()) { "Must add at least one data type" }
            check(end > start) { "Invalid end time: $end" }
            check((bucketMillis > 0) != (minActivityMillis >= 0)) { "Must set exactly one bucketing strategy" }
            return DataReadRequest(start, end, types, bucketMillis, minActivityMillis)
        }
    }
}

class SessionReadRequest(val start: Long, val end: Long) {
    class Builder {
        private var start = 0L
        private var end = 0L
        fun setTimeInterval(start: Long, end: Long, unit: TimeUnit) = apply { this.start = unit.toMillis(start); this.end = unit.toMillis(end) }
        /**
         * This changes nothing, because reads already return every stored session, whereas Google
         * Fit otherwise returns only this app's sessions.
         */
        fun readSessionsFromAllApps() = this
        fun enableServerQueries() = this
        fun build(): SessionReadRequest {
            require(start > 0) { "Invalid start time: $start" }
            require(end > start) { "Invalid end time: $end" }
            return SessionReadRequest(start, end)
        }
    }
}
