// Stands in for Guava's ListenableFuture under its renamed name
package future

typealias FutureValue = com.google.common.util.concurrent.ListenableFuture<Any?>
