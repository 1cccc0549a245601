// Stands in for DataTransport's SynchronizationGuard.CriticalSection.
package locking

interface LockedWork<T> {
    fun execute(): T
}
