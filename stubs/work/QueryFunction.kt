// Stands in for DataTransport's store query functions; kind 2 lists the destinations that have events.
package work

import android.database.sqlite.SQLiteDatabase
import destinations.Destination

class QueryFunction(val kind: Int) {
    fun apply(db: SQLiteDatabase): Any? {
        val destinations = ArrayList<Destination>()
        db.rawQuery("SELECT DISTINCT transport_name FROM events", null).use { c ->
            while (c.moveToNext()) destinations.add(Destination(c.getString(0)))
        }
        return destinations
    }
}
