/*
 * Checks MultiParcelCreator, whose Int kind chooses which type createFromParcel builds and
 * newArray allocates. W hand-encodes parcels in a length-prefixed field layout. read wraps a body
 * in an object block, rewinds, parses, and asserts that parsing consumed exactly the written
 * bytes. The tests cover fitness, request and location kinds, kinds outside the table, and
 * malformed input.
 */
package parcel

import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.data.*
import com.google.android.gms.internal.location.zze
import com.google.android.gms.location.*
import locations.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parcelutil.ParcelReader.ParseException
import requests.*
import results.*
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MultiParcelCreatorTest {
    /**
     * A field header int packs the payload size into its upper 16 bits and the field id into its
     * lower 16. A header with 0xFFFF in the upper half is followed by a separate length int, as
     * sized writes.
     */
    private class W(val p: Parcel = Parcel.obtain()) {
        /**
         * Writes the header, reserves an int, runs body, then seeks back and patches in the body
         * length, which leaves out the reserved int. A single i field inside gives a length of 8.
         */
        fun sized(header: Int, body: W.() -> Unit) {
            p.writeInt(header); val at = p.dataPosition(); p.writeInt(0); body()
            val end = p.dataPosition(); p.setDataPosition(at); p.writeInt(end - at - 4); p.setDataPosition(end)
        }
        fun obj(body: W.() -> Unit) = sized(0xFFFF4F45.toInt(), body)
        fun f(id: Int, body: W.() -> Unit) = sized(0xFFFF0000.toInt() or id, body)
        fun i(id: Int, v: Int) = p.run { writeInt((4 shl 16) or id); writeInt(v) }
        fun l(id: Int, v: Long) = p.run { writeInt((8 shl 16) or id); writeLong(v) }
        fun s(id: Int, v: String) = f(id) { p.writeString(v) }
        fun b(id: Int, v: Binder) = f(id) { p.writeStrongBinder(v) }
        fun o(id: Int, v: Parcelable) = f(id) { v.writeToParcel(p, 0) }
        fun list(id: Int, v: List<Parcelable>) = f(id) { p.writeTypedList(v) }
        /**
         * source and fields encode a DataSourceInfo body. Field 6 is written twice, and the parsed
         * stream name shows the later value, "walk", is kept.
         */
        fun source() = obj(fields)
        val fields: W.() -> Unit = { o(1, steps); i(3, 1); o(4, DeviceInfo("acme", "band", "7")); s(2, "x"); o(5, AppInfo("org.app")); s(6, "first"); s(6, "walk") }
    }

    private fun read(kind: Int, body: W.() -> Unit): Any? {
        val w = W().apply { obj(body) }
        // Records where writing ended before rewinding, so the parse can be checked to stop
        // exactly there.
        val end = w.p.dataPosition().also { w.p.setDataPosition(0) }
        return MultiParcelCreator(kind).createFromParcel(w.p).also { assertEquals(end, w.p.dataPosition()) }
    }

    private val b1 = Binder()
    private val b2 = Binder()
    private val intent = PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 1, Intent("x"), PendingIntent.FLAG_IMMUTABLE)

    @Test
    fun fitnessKinds() {
        val source = read(0) { fields() } as DataSourceInfo
        // The stream identifier is built from the parsed fields and joined by colons. Type 1 gives
        // the "derived" prefix, followed by the data type name, the app package, the device fields
        // and the stream name.
        assertEquals(listOf(steps, "org.app", "derived:com.google.step_count.delta:org.app:acme:band:7:walk"), listOf(source.dataType, source.app!!.packageName, source.streamIdentifier))
        // An empty object yields defaults: no data type, type 0 and no app.
        assertEquals(listOf(null, 0, null), (read(0) {} as DataSourceInfo).run { listOf(dataType, type, app) })
        assertEquals(listOf("steps", 1, false), (read(1) { s(1, "steps"); i(2, 1); i(3, 0); i(9, 5) } as ListenerInfo).run { listOf(name, format, optional) })
        // Without field 3, optional stays null, while 0 reads as false. Field 9 is skipped.
        assertNull((read(1) { s(1, "bpm") } as ListenerInfo).optional)
        val bucket = read(2) { l(1, 10); l(2, 20); o(3, Session(10, 20, "run", "s1")); i(4, 3); list(5, listOf(RawDataSet(2))); i(6, 4) } as RawBucket
        assertEquals(listOf(10L, 20L, "s1", 3, 2, 4), bucket.run { listOf(startTime, endTime, session!!.identifier, bucketType, dataSets!![0].dataSourceIndex, bucketInfo) })
        val type = read(10) { o(1, Status(5, "ok", null, null)); i(2, 9); o(3, DataType.TYPE_HEART_RATE_BPM) } as DataTypeResult
        assertEquals(listOf(5, "ok", DataType.TYPE_HEART_RATE_BPM), listOf(type.status!!.statusCode, type.status!!.statusMessage, type.dataType))
        val sessions = read(11) { o(2, Status(0, null, null, null)); list(3, listOf(Session(1, 2, "a", "id"))) } as SessionListResult
        assertEquals(listOf(0, "a"), listOf(sessions.status!!.statusCode, sessions.sessions!![0].name))
    }

    @Test
    fun requestKinds() {
        // Field 1 nests a full object block inside a length-prefixed field. The long in field 4 is
        // written but not among the checked properties.
        val r3 = read(3) { f(1) { source() }; o(2, steps); b(3, b1); l(4, 99); l(6, 6); l(7, 7); o(8, intent); l(9, 9); i(10, 10); i(11, 11); l(12, 12); b(13, b2) } as SourceRegistrationRequest
        assertEquals(listOf("walk", steps, b1, 6L, 7L, intent, 9L, 10, 12L, b2), r3.run { listOf(dataSource!!.streamName, dataType, listener, samplingRate, fastestRate, intent, maxLatency, accuracyMode, timeOut, callback) })
        assertEquals(listOf(intent, b1), (read(4) { o(1, intent); b(2, b1) } as PendingIntentRequest).run { listOf(intent, callback) })
        val r5 = read(5) { list(1, listOf(steps)); b(2, b1); i(3, 2); b(4, b2) } as DataTypesRequest
        assertEquals(listOf(listOf(steps), b1, 2, b2), r5.run { listOf(dataTypes, firstCallback, mode, secondCallback) })
        val r6 = read(6) { o(1, steps); f(2) { source() }; b(3, b1) } as SourceListenerRequest
        assertEquals(listOf(steps, "walk", b1), r6.run { listOf(dataType, dataSource!!.streamName, callback!!.asBinder()) })
        assertNull((read(6) {} as SourceListenerRequest).callback)
        val src = DataSource.Builder().setDataType(steps).setType(DataSource.TYPE_RAW).setStreamName("user_input").build()
        // The DataSet is written by its own writeToParcel. The data point's stream identifier,
        // step value and end time of 2 seconds (2000 ms) survive the round trip.
        val set = DataSet.builder(src).add(DataPoint.builder(src).setTimeInterval(1, 2, TimeUnit.SECONDS).setField(Field.FIELD_STEPS, 42).build()).build()
        val r7 = read(7) { o(1, set); b(2, b1); i(4, 1) } as DataSetRequest
        val point = r7.dataSet!!.dataPoints[0]
        assertEquals(listOf("raw:com.google.step_count.delta:user_input", 42, 2000L, b1, true), listOf(point.originalDataSource.streamIdentifier, point.getValue(Field.FIELD_STEPS).asInt(), point.getEndTime(TimeUnit.MILLISECONDS), r7.callback, r7.flag))
        // Without field 4 the flag is false, and with 1 it reads true.
        assertFalse((read(7) {} as DataSetRequest).flag)
        assertEquals(listOf(b1, "n"), (read(8) { s(1, "n"); s(2, "x"); b(3, b1) } as NamedCallbackRequest).run { listOf(callback, name) })
        assertSame(b2, (read(9) { b(1, b2) } as CallbackRequest).callback)
    }

    @Test
    fun locationKinds() {
        val query = read(12) { l(1, 500); i(2, 2); i(3, 1); l(4, 4); o(5, zze(7, "org.app")) } as LocationQuery
        assertEquals(listOf(500L, 2, true, "org.app"), query.run { listOf(maxAgeMillis, granularity, bypass, identity!!.packageName) })
        // An empty query sets maxAgeMillis to Long.MAX_VALUE. An empty location result reuses the
        // shared LocationResult.b list.
        assertEquals(Long.MAX_VALUE, (read(12) {} as LocationQuery).maxAgeMillis)
        assertEquals(1.5, (read(13) { list(1, listOf(Location("gps").apply { latitude = 1.5 })) } as LocationResult).locations[0].latitude, 0.0)
        assertSame(LocationResult.b, (read(13) {} as LocationResult).locations)
        // Only fields 1 and 3 are written, so the second int and the second long keep their
        // defaults of 1 and -1.
        assertEquals("3 1 30 -1", (read(14) { i(1, 3); l(3, 30) } as TransitionEntry).run { "$firstInt $secondInt $firstLong $secondLong" })
        // Field 1 holds a typed list written by hand: count 1, a non-null marker 1, then one
        // object block with type 7 and confidence 80.
        val acts: W.() -> Unit = { f(1) { p.writeInt(1); p.writeInt(1); obj { i(1, 7); i(2, 80) } } }
        val rec = read(15) { acts(); l(2, 100); l(3, 200); i(4, 4); f(5) { p.writeBundle(Bundle().apply { putInt("k", 1) }) } } as ActivityRecognitionResult
        assertEquals("7 80 100 200 4 1", rec.run { "${a!![0].type} ${a!![0].confidence} $b $c $d ${e!!.getInt("k")}" })
        // Building the result fails when there are no activities or when the end time is missing.
        assertEquals("Must have at least 1 detected activity", assertThrows(IllegalArgumentException::class.java) { read(15) { l(2, 1); l(3, 1) } }.message)
        assertEquals("Must set times", assertThrows(IllegalArgumentException::class.java) { read(15) { acts(); l(2, 100) } }.message)
        // Kind 16, and kinds outside the table such as 99 or -1, all read as DetectedActivity.
        for (kind in listOf(16, 99, -1)) assertEquals(listOf(8, 50), (read(kind) { i(1, 8); i(2, 50) } as DetectedActivity).run { listOf(type, confidence) })
    }

    @Test
    fun newArrayAndBrokenBlocks() {
        listOf(DataSourceInfo::class, ListenerInfo::class, RawBucket::class, SourceRegistrationRequest::class, PendingIntentRequest::class, DataTypesRequest::class,
            SourceListenerRequest::class, DataSetRequest::class, NamedCallbackRequest::class, CallbackRequest::class, DataTypeResult::class, SessionListResult::class,
            LocationQuery::class, LocationResult::class, TransitionEntry::class, ActivityRecognitionResult::class, DetectedActivity::class
        ).forEachIndexed { kind, type -> assertEquals(type.java, MultiParcelCreator(kind).newArray(3).also { assertEquals(3, it.size) }.javaClass.componentType) }
        // Field 1 written with size 8 instead of 4 fails to parse.
        assertThrows(ParseException::class.java) { read(16) { l(1, 5) } }
        // The object length claims 4 bytes, but the int field inside needs 8, so reading runs past
        // the block.
        assertThrows(ParseException::class.java) { MultiParcelCreator(1).createFromParcel(Parcel.obtain().apply { writeInt(0xFFFF4F45.toInt()); writeInt(4); writeInt((4 shl 16) or 2); writeInt(7); setDataPosition(0) }) }
        // A header other than the object header is rejected.
        assertThrows(ParseException::class.java) { MultiParcelCreator(9).createFromParcel(Parcel.obtain().apply { writeInt(0x1234); writeInt(0); setDataPosition(0) }) }
    }

    private companion object {
        val steps: DataType = DataType.TYPE_STEP_COUNT_DELTA
    }
}
