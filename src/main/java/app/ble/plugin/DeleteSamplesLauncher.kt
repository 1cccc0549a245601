/*
 * Runs the batched deletion of records older than the cutoff on the owner's dispatcher and
 * suspends until it finishes.
 */
package app.ble.plugin

import kotlinx.coroutines.withContext

class DeleteSamplesLauncher(private val owner: DataOwner, private val olderThan: Long) {

    suspend fun run() {
        withContext(owner.dispatcher) {
            DeleteSamplesCoroutine(owner, olderThan).run()
        }
    }
}
