// Stand-in for Play services' service client built from ClientSettings and a Clock.
package connection

class ServiceClient(val settings: settings.ClientSettings, val time: clock.TimeSource)
