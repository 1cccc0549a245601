// Stands in for kotlinx.coroutines' Deferred and Job under their renamed names.
package jobs

typealias DeferredValue = kotlinx.coroutines.Deferred<*>
typealias BackgroundJob = kotlinx.coroutines.Job
