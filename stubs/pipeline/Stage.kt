// Stands in for a processing pipeline stage of the library internals: update stops a closed stage.
package pipeline

class Stage {
    var closed = false
    var running = true
        private set

    fun update() {
        running = !closed
    }
}
