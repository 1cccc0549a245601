// Stands in for a four-slot holder of the library internals: a capture pipeline's current request, a queue's store, an event sender.
package shared

import imaging.CaptureFailure
import listeners.SimpleCallback
import transport.Payload

open class Slots(var first: Any? = null, var second: Any? = null, var third: Any? = null, var fourth: Any? = null) {
    val images = ArrayList<Any>()
    val failures = ArrayList<CaptureFailure>()
    val events = ArrayList<Payload>()

    fun acceptImage(image: Any) {
        images.add(image)
    }

    fun reportError(failure: CaptureFailure) {
        failures.add(failure)
    }

    fun dispatchEvent(payload: Payload, callback: SimpleCallback) {
        events.add(payload)
        callback.onSchedule(null)
    }
}
