// Stands in for Play services' LocationSettingsResponse.
package settings

class SettingsResponse(val result: Any?)
