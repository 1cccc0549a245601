// Stands in for ExoPlayer's AsynchronousMediaCodecCallback: pending flush count, shutdown flag, error and flush completion.
package codec

class CallbackState(private val onFlushed: Runnable) {
    val lock = Any()
    var shutDown = false
    var pendingFlushes = 0L
    var error: IllegalStateException? = null
        private set

    fun setError(e: IllegalStateException) {
        error = e
    }

    fun onFlushCompleted() = onFlushed.run()
}
