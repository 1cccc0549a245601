// Stands in for Guava's ListenableFuture under its renamed name (a future, not a Flutter result)
package async

typealias PendingResult = com.google.common.util.concurrent.ListenableFuture<Any?>
