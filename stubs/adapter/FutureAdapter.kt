// Stands in for androidx.concurrent.futures.CallbackToFutureAdapter.getFuture
package adapter

import futures.AdapterFuture
import futures.Completer
import futures.CompleterResolver

object FutureAdapter {
    @JvmStatic
    fun <T> create(resolver: CompleterResolver<T>): AdapterFuture<T> {
        val completer = Completer<T>()
        try {
            // A null tag stays null here; AndroidX substitutes the resolver's class.
            completer.future.tag = resolver.attachCompleter(completer)
        } catch (e: Exception) {
            completer.setException(e)
        }
        return completer.future
    }
}
