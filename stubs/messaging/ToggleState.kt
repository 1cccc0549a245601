// Stands in for Firebase In-App Messaging's display toggle: enabled, and whether it is suppressed.
package messaging

class ToggleState(var enabled: Boolean, val suppressed: Boolean)
