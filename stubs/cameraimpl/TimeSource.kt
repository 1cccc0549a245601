// Stands in for CameraX's Timebase
package cameraimpl

enum class TimeSource { UPTIME, REALTIME }
