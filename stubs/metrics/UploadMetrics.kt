// Stands in for DataTransport's ClientMetrics: time window, dropped events per log source, storage size, app namespace.
package metrics

class UploadMetrics(val timeWindow: Any?, val sourceMetrics: List<Any?>, val globalMetrics: Any?, val appNamespace: String) {
    data class TimeWindow(val startMs: Long, val endMs: Long)
    data class Dropped(val count: Long, val reason: DropReason)
    data class SourceMetrics(val logSource: String, val dropped: List<Dropped>)
    data class StorageMetrics(val currentCacheSizeBytes: Long)

    companion object {
        @JvmField
        val classMarker = Any()
    }
}
