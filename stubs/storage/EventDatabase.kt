// Stands in for DataTransport's SQLiteEventStore: events, dropped-event counts and the last metrics upload time in SQLite.
package storage

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import locking.LockedWork
import metrics.DropReason
import work.QueryFunction

class EventDatabase(context: Context, val clock: Clock, val config: Config) : MetricsStore, CleanupStore {
    fun interface Clock {
        fun now(): Long
    }

    class Config(val maxEventAge: Long)

    val appNamespace: String = context.packageName

    /**
     * A null name gives an in-memory database, so rows vanish on close; DataTransport's store
     * keeps them in a file.
     */
    private val helper = object : SQLiteOpenHelper(context, null, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)")
            db.execSQL(
                "CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, " +
                    "events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))"
            )
            db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
            db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf<Any>(clock.now()))
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    fun openDatabase(): SQLiteDatabase = helper.writableDatabase

    fun <T> runLocked(work: LockedWork<T>): T {
        val db = openDatabase()
        // One attempt; the DataTransport store retries beginning a locked transaction until a
        // timeout.
        db.beginTransaction()
        try {
            val result = work.execute()
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    fun query(fn: QueryFunction): Any? = runLocked(object : LockedWork<Any?> {
        override fun execute(): Any? = fn.apply(openDatabase())
    })

    fun recordDropped(count: Int, reason: DropReason, transportName: String?) {
        val db = openDatabase()
        val updated = db.compileStatement(
            "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?"
        ).use {
            it.bindLong(1, count.toLong())
            if (transportName == null) it.bindNull(2) else it.bindString(2, transportName)
            it.bindLong(3, reason.number.toLong())
            it.executeUpdateDelete()
        }
        if (updated == 0) {
            db.execSQL(
                "INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?)",
                arrayOf<Any?>(transportName, reason.number, count)
            )
        }
    }

    companion object {
        @JvmStatic
        fun readCursor(c: Cursor, reader: CursorReader): Any? = c.use { reader.apply(it) }
    }
}
