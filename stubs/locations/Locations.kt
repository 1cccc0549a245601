// Stand-ins for Play services location parcelables: a transition entry and the last-location request.
package locations

import com.google.android.gms.internal.location.zze

class TransitionEntry(val firstInt: Int, val secondInt: Int, val firstLong: Long, val secondLong: Long)

class LocationQuery(val maxAgeMillis: Long, val granularity: Int, val bypass: Boolean, val identity: zze?)
