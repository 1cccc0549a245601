// Stands in for androidx.concurrent.futures.CallbackToFutureAdapter's Completer and Resolver under their renamed names
package concurrent

typealias Completer = futures.Completer<Any?>
typealias CompleterResolver = futures.CompleterResolver<Any?>
