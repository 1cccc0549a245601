// Stand-in for Play services' Clock (DefaultClock).
package clock

interface TimeSource
