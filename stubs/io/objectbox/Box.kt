// Stand-in for ObjectBox (Box, Cursor, Property, QueryBuilder, Query): an entity's rows in memory, each a map of property id to value.
package io.objectbox

import java.io.Closeable
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

typealias Row = Map<Int, Any?>

class Property<T>(@JvmField val id: Int, @JvmField val name: String, @JvmField val dbName: String)

abstract class Cursor<T>(protected val box: Box<T>) : Closeable {
    @JvmField
    val cursor = handles.incrementAndGet()
    internal val pending = LinkedHashMap<Long, Row>()

    init {
        open[cursor] = this
    }

    abstract fun read(id: Long, values: Row): T

    override fun close() {
        open.remove(cursor)
    }

    companion object {
        private val open = ConcurrentHashMap<Long, Cursor<*>>()
        private val handles = AtomicLong()

        /** Stages a row for the cursor's box: values under property id 0 are not written; id 0 gets a new id, which is returned. */
        @JvmStatic
        fun collect313311(
            cursor: Long, id: Long, flags: Int, s1: Int, v1: String?, s2: Int, v2: String?, s3: Int, v3: String?, b1: Int, bv1: ByteArray?,
            l1: Int, lv1: Long, l2: Int, lv2: Long, l3: Int, lv3: Long, i1: Int, iv1: Int, i2: Int, iv2: Int, i3: Int, iv3: Int,
            f1: Int, fv1: Float, d1: Int, dv1: Double
        ): Long {
            val c = open.getValue(cursor)
            val key = if (id != 0L) id else c.box.nextId()
            c.pending[key] = listOf(s1 to v1, s2 to v2, s3 to v3, b1 to bv1, l1 to lv1, l2 to lv2, l3 to lv3, i1 to iv1, i2 to iv2, i3 to iv3, f1 to fv1, d1 to dv1)
                .filter { it.first != 0 }.toMap()
            return key
        }
    }
}

class Box<T>(private val cursorFactory: (Box<T>) -> Cursor<T>) {
    /**
     * Rows live only in this map in memory, ordered by id. ObjectBox keeps them in a database on
     * disk, so nothing written here outlasts this Box object.
     */
    private val rows = TreeMap<Long, Row>()
    private var lastId = 0L

    @Synchronized
    internal fun nextId() = ++lastId

    fun getWriter() = cursorFactory(this)

    @Synchronized
    fun commitWriter(cursor: Cursor<T>) {
        rows.putAll(cursor.pending)
        cursor.pending.clear()
    }

    fun releaseWriter(cursor: Cursor<T>) {
        cursor.pending.clear()
        cursor.close()
    }

    @Synchronized
    fun count() = rows.size.toLong()

    @Synchronized
    fun removeByIds(ids: Collection<Long>) {
        rows.keys.removeAll(ids.toSet())
    }

    fun query() = QueryBuilder(this)

    @Synchronized
    internal fun select(conditions: List<(Row) -> Boolean>, order: Property<*>?): List<Pair<Long, Row>> {
        val found = rows.entries.filter { row -> conditions.all { it(row.value) } }.map { it.key to it.value }
        return if (order == null) found else found.sortedWith(compareBy { it.second[order.id] as Comparable<*>? })
    }

    internal fun read(found: List<Pair<Long, Row>>) = cursorFactory(this).use { c -> found.map { c.read(it.first, it.second) } }
}

class QueryBuilder<T>(private val box: Box<T>) {
    private val conditions = ArrayList<(Row) -> Boolean>()
    private var order: Property<*>? = null

    fun less(property: Property<*>, value: Long) = apply { conditions += { (it[property.id] as? Number)?.toLong()?.let { v -> v < value } == true } }

    fun order(property: Property<*>) = apply { order = property }

    fun build() = Query(box, conditions.toList(), order)
}

class Query<T>(private val box: Box<T>, private val conditions: List<(Row) -> Boolean>, private val order: Property<*>?) {
    /** Matching ids, skipping offset of them and taking at most limit (0 takes all). */
    fun findIds(offset: Long, limit: Long) =
        box.select(conditions, order).drop(offset.toInt()).let { if (limit == 0L) it else it.take(limit.toInt()) }.map { it.first }.toLongArray()

    fun find() = box.read(box.select(conditions, order))
}
