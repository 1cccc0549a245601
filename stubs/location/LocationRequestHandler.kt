// Stands in for the geolocator plugin's location request callbacks: replies to Flutter with a position or an error code.
package location

import android.location.Location
import errors.ErrorCodes
import io.flutter.plugin.common.MethodChannel

class LocationRequestHandler(val reply: MethodChannel.Result) {
    fun reportError(code: Int) {
        reply.error(ErrorCodes.codeOf(code), ErrorCodes.messageOf(code), null)
    }

    fun onLocation(location: Location?) {
        if (location == null) {
            reply.success(null)
            return
        }
        reply.success(
            hashMapOf(
                "latitude" to location.latitude,
                "longitude" to location.longitude,
                "timestamp" to location.time,
                "altitude" to location.altitude,
                "accuracy" to location.accuracy.toDouble(),
                "speed" to location.speed.toDouble(),
                "heading" to location.bearing.toDouble(),
            )
        )
    }
}
