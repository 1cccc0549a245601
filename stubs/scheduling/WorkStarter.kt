// Stands in for DataTransport's WorkInitializer: the store's lock guard, the store and the work scheduler.
package scheduling

import destinations.Destination

class WorkStarter(val guard: Any?, val store: Any?, val scheduler: WorkScheduler) {
    fun interface WorkScheduler {
        fun schedule(destination: Destination, attempt: Int, force: Boolean)
    }
}
