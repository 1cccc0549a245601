// Stands in for androidx.concurrent.futures.CallbackToFutureAdapter's Completer and SafeFuture under their renamed names
package completion

typealias ResultCompleter = futures.Completer<Any?>
typealias CompleterFuture = futures.AdapterFuture<Any?>
