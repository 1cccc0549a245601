// Stands in for DataTransport's metrics reset task holding the event store.
package scheduling

class MetricsReset(val store: Any?)
