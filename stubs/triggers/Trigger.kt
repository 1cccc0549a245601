// Stands in for Firebase In-App Messaging's TriggeringCondition with its analytics event.
package triggers

class Trigger(eventName: String) {
    class Event(private val name: String) {
        fun name(): String = name
    }

    private val triggerEvent = Event(eventName)

    fun event(): Event = triggerEvent
}
