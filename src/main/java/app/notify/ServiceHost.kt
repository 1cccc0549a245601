/*
 * Wraps a status log; ensureReady throws IllegalStateException unless it is initialized.
 */
package app.notify

class ServiceHost(val statusLog: StatusLog?) {
    companion object {
        @JvmStatic
        fun ensureReady(log: StatusLog?) {
            check(log != null && log.isInitialized) { "The status log is not initialized" }
        }
    }
}
