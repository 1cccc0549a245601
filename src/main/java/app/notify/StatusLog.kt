/*
 * An initialized flag that only initialize and release change.
 */
package app.notify

class StatusLog {
    var isInitialized = false
        private set

    fun initialize() {
        isInitialized = true
    }

    fun release() {
        isInitialized = false
    }
}
