// Stands in for Firebase's com.google.firebase.inject.Deferred.DeferredHandler.
package inject

interface DeferredHandler<T> {
    fun handle(provider: ValueProvider<T>)
}
