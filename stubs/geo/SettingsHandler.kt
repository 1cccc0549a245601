// Stands in for the geolocator plugin's FusedLocationClient: starts location updates once the settings check succeeds.
package geo

import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationRequest

class SettingsHandler(
    private val locationManager: LocationManager,
    private val provider: String,
    val pendingRequest: Any?,
    private val listener: LocationListener,
) {
    fun startUpdates(request: Any?) {
        locationManager.requestLocationUpdates(provider, request as LocationRequest, Runnable::run, listener)
    }
}
