// Stands in for AppMetrica's obfuscated last-known-location reader of one provider.
package io.appmetrica.analytics.location.impl

import android.location.Location
import android.location.LocationManager

class u_2(val provider: String) {
    companion object {
        @JvmStatic
        fun a(u: u_2, locationManager: LocationManager?): Location? = try {
            locationManager?.getLastKnownLocation(u.provider)
        } catch (e: SecurityException) {
            null
        }
    }
}
