/*
 * Answers a Flutter method call with true on the main thread and does nothing else; MethodChannel
 * results are answered on the platform thread.
 */
package app.ble.plugin

import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartCollectionJob(
    private val callback: Result
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) { callback.success(true) }
    }
}
