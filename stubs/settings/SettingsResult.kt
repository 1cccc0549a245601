// Stands in for Play services' LocationSettingsResult with its LocationSettingsStates.
package settings

class SettingsResult(val states: States?) {
    class States(val gpsUsable: Boolean, val networkUsable: Boolean)
}
