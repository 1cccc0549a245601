// Stands in for a completer-resolving runnable of the library internals; kind 19 completes with the task's fetched value.
package work

import futures.Completer
import records.FetchTask

class TaskRunnable(val kind: Int, private val task: Any?, private val completer: Completer<Any?>) : Runnable {
    override fun run() {
        try {
            completer.set((task as FetchTask).fetch())
        } catch (e: Exception) {
            completer.setException(e)
        }
    }
}
