// Stands in for the geolocator plugin's location-service check listener, holding the Flutter reply.
package messaging

class SettingsResultHandler(val reply: Any?)
