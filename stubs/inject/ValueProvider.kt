// Stands in for Firebase's com.google.firebase.inject.Provider.
package inject

fun interface ValueProvider<T> {
    fun get(): T
}
