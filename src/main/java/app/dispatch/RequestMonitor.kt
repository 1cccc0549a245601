package app.dispatch

import completion.CompleterFuture
import java.util.Collections

// Keeps the futures of the capture requests still in flight.
class RequestMonitor {
    val pendingRequests: MutableList<CompleterFuture> = Collections.synchronizedList(ArrayList())
}
