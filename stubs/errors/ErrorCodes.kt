// Stands in for the geolocator plugin's ErrorCodes, numbered from 1 (ordinal + 1).
package errors

object ErrorCodes {
    private val codes = arrayOf(
        "ACTIVITY_MISSING" to "No activity is attached.",
        "ERROR_WHILE_ACQUIRING_POSITION" to "The position could not be acquired.",
        "LOCATION_SERVICES_DISABLED" to "Location services are disabled.",
        "LOCATION_SUBSCRIPTION_INACTIVE" to "No location subscription is active.",
        "PERMISSION_DEFINITIONS_NOT_FOUND" to "The manifest defines no location permission.",
        "PERMISSION_DENIED" to "Location permission was denied.",
        "PERMISSION_REQUEST_IN_PROGRESS" to "A permission request is already in progress.",
    )

    @JvmStatic
    fun codeOf(n: Int): String = codes[n - 1].first

    @JvmStatic
    fun messageOf(n: Int): String = codes[n - 1].second
}
