package app.dispatch

import java.util.Queue

// Holds work queued for later and runs it on request.
class TaskHost(private val queue: Queue<Runnable>) {
    fun runPending() {
        while (true) {
            val task = queue.poll() ?: return
            task.run()
        }
    }
}
