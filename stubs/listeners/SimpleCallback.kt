// Stands in for DataTransport's TransportScheduleCallback lambdas; kind 22 ignores the result.
package listeners

class SimpleCallback(val kind: Int) {
    fun onSchedule(error: Exception?) {
    }
}
