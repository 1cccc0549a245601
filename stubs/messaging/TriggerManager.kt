// Stands in for Firebase In-App Messaging's AnalyticsEventsManager: passes the contextual trigger event names to its sink.
package messaging

class TriggerManager(val eventSink: EventSink) {
    fun interface EventSink {
        fun updateEvents(names: Set<String>)
    }
}
