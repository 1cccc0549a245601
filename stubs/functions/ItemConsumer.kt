// Stands in for RxJava's io.reactivex.functions.Consumer.
package functions

interface ItemConsumer<T> {
    fun accept(t: T)
}
