// Stand-ins for Play services location's DetectedActivity, ActivityRecognitionResult and LocationResult.
package com.google.android.gms.location

import android.location.Location
import android.os.Bundle
import parcel.MultiParcelCreator

class DetectedActivity(val type: Int, val confidence: Int) {
    companion object {
        @JvmField val CREATOR = MultiParcelCreator(16)
    }
}

class ActivityRecognitionResult {
    @JvmField var a: List<DetectedActivity>? = null
    @JvmField var b = 0L
    @JvmField var c = 0L
    @JvmField var d = 0
    @JvmField var e: Bundle? = null
}

class LocationResult(val locations: List<Location>) {
    companion object {
        @JvmField val b: List<Location> = emptyList()
    }
}
