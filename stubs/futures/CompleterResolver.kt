// Stands in for androidx.concurrent.futures.CallbackToFutureAdapter.Resolver (also concurrent.CompleterResolver)
package futures

fun interface CompleterResolver<T> {
    fun attachCompleter(completer: Completer<T>): Any?
}
