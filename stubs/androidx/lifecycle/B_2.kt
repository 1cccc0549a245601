// Stands in for AndroidX lifecycle's LiveData (j = removeObserver, f = observeForever)
package androidx.lifecycle

import cameraimpl.StateObserver

open class B_2 {
    private val observers = LinkedHashSet<StateObserver>()
    private var hasValue = false
    private var current: Any? = null

    fun j(observer: StateObserver) {
        observers.remove(observer)
    }

    fun f(observer: StateObserver?) {
        observers.add(observer!!)
        if (hasValue) observer.onChanged(current)
    }

    /**
     * Any thread works here; LiveData's setValue throws off the main thread.
     */
    protected fun publish(value: Any?) {
        current = value
        hasValue = true
        for (observer in observers.toList()) observer.onChanged(value)
    }
}
