// Stands in for a processing pipeline node of the library internals.
package pipeline

class Node {
    var disposed = false
        private set

    fun dispose() {
        disposed = true
    }
}
