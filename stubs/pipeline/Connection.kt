// Stands in for a processing pipeline connection of the library internals.
package pipeline

class Connection {
    var closed = false
        private set

    fun close() {
        closed = true
    }
}
