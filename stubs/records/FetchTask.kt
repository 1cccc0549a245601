// Stands in for a fetch task of the library internals: produces the value a completer waits for.
package records

class FetchTask(private val source: () -> Any?) {
    fun fetch(): Any? = source()
}
