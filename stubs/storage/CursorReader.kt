// Stands in for DataTransport's store cursor functions; kind 2 builds the upload metrics from the dropped-event rows.
package storage

import android.database.Cursor
import metrics.DropReason
import metrics.UploadMetrics
import records.MetricsBuilder

class CursorReader(val db: EventDatabase, val map: HashMap<Any?, Any?>, val builder: MetricsBuilder, val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    fun apply(c: Cursor): Any? {
        while (c.moveToNext()) {
            val dropped = map.getOrPut(c.getString(0)) { ArrayList<UploadMetrics.Dropped>() } as MutableList<UploadMetrics.Dropped>
            dropped.add(UploadMetrics.Dropped(c.getLong(2), DropReason.forNumber(c.getInt(1))))
        }
        for ((source, dropped) in map) {
            builder.sourceMetrics.add(UploadMetrics.SourceMetrics(source as String, dropped as List<UploadMetrics.Dropped>))
        }
        val database = db.openDatabase()
        val start = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", null).use {
            if (it.moveToFirst()) it.getLong(0) else 0L
        }
        builder.timeWindow = UploadMetrics.TimeWindow(start, db.clock.now())
        val pageCount = database.rawQuery("PRAGMA page_count", null).use { it.moveToFirst(); it.getLong(0) }
        builder.globalMetrics = UploadMetrics.StorageMetrics(pageCount * database.pageSize)
        builder.appNamespace = db.appNamespace
        return builder.build()
    }
}
