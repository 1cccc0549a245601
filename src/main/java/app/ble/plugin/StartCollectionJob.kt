package app.ble.plugin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartCollectionJob(
    private val callback: Result<Unit>
) {
    /**
     * Only reports success, on the main thread.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) { callback.success(Unit) }
    }
}
