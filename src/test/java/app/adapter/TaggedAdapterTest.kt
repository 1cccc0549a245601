/*
 * Robolectric tests of TaggedAdapter, whose behaviour depends on the integer tag given with its
 * delegate. Each test wraps a delegate with a chosen tag, drives the role that tag selects, and
 * checks what reaches the delegate, the main looper or the log. Tag 0 comes through ta, and other
 * tests pass 13, 17, 18, 21, 24 or 28 directly. Posted work is flushed before any assertion,
 * either by idling the main looper or by waiting on the background worker.
 */
package app.adapter

import adapter.FutureAdapter
import android.net.Uri
import android.os.*
import appcore.AppInstance
import auth.TokenResult
import authimpl.AuthUserImpl
import cast.*
import clock.TimeSource
import com.google.android.gms.tasks.*
import com.google.firebase.auth.FirebaseAuth
import connection.ServiceClient
import crash.*
import engine.MessageDispatcher
import fetch.AssetPathFetcher
import http.UrlLoader
import identity.RequestSettings
import image.BitmapTask
import loader.*
import media.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pool.BufferPool
import remote.*
import settings.ClientSettings
import state.*
import video.*
import java.io.*
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.ExecutionException
import java.util.function.Function

@RunWith(RobolectricTestRunner::class)
class TaggedAdapterTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Wraps with tag 0; tests that need another role pass their tag explicitly.
     */
    private fun ta(delegate: Any?) = TaggedAdapter(delegate, 0)

    /**
     * Messages captured by Robolectric's log under one tag.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun clientRoles() {
        val pair = ClientSettings() to object : TimeSource {}
        // createPair must yield a ServiceClient that holds the pair's two halves in order.
        assertEquals(pair, (ta(pair).createPair() as ServiceClient).let { it.settings to it.time })
        val stub = CastServiceStub()
        val payload = Bundle().apply { putInt("a", 1) }
        val source = TaskCompletionSource<Any>()
        ta(RequestData(payload)).accept(CastClient(stub), source)
        val sent = Parcel.obtain().apply { writeInt(1); payload.writeToParcel(this, 0) }
        // Two transactions are expected: code 18 carrying the int 1 and the bundle, then code 17
        // with an empty parcel. They are compared as marshalled bytes because Parcel has no value
        // equality.
        assertEquals(listOf(18 to sent, 17 to Parcel.obtain()).map { it.first to it.second.marshall().toList() }, stub.calls.map { it.first to it.second.toList() })
        assertTrue(source.task.isSuccessful && source.task.result == null)
        var got: Any? = null
        ta(BitmapTask { b, c -> got = b to c }).onBitmapLoaded(null)
        // A null bitmap reaches the task paired with 3.
        assertEquals(null to 3, got)
    }

    @Test
    fun futuresAndMessages() {
        assertEquals("a!", ta(Function<Any?, Any?> { "$it!" }).apply("a").get())
        val combined = CombinedFuture()
        val future = FutureAdapter.create(ta(combined))
        combined.completer!!.set(5)
        assertEquals(5, future.get())
        // Wrapping the same CombinedFuture a second time sets its completer again, and that
        // failure arrives as the cause of an ExecutionException.
        val again = assertThrows(ExecutionException::class.java) { FutureAdapter.create(ta(combined)).get() }
        assertEquals("The result can only set once!", again.cause!!.message)
        val m = ta(MessageDispatcher())
        val got = ArrayList<Any?>()
        val buf = ByteBuffer.wrap(byteArrayOf(1))
        // The handler on "c" records the buffer and echoes it, so the first send adds buf twice.
        // pushBuffer runs the handler with no caller callback, which adds one more buf. Once
        // forwardRequestNoCallback clears the handler, the next send is answered with null.
        m.forwardRequest("c", { b, reply -> got.add(b); reply.reply(b) }, null)
        m.sendBuffer("c", buf) { got.add(it) }
        m.pushBuffer("c", buf)
        m.forwardRequestNoCallback("c", null)
        m.sendBuffer("c", buf) { got.add(it) }
        assertEquals(listOf(buf, buf, buf, null), got)
        assertNotNull(m.createRequest())
    }

    @Test
    fun updateDigest() {
        fun sha(vararg b: Byte) = MessageDigest.getInstance("SHA-256").digest(b)
        val md = MessageDigest.getInstance("SHA-256")
        val a = TaggedAdapter(28)
        a.updateDigest(byteArrayOf(7), 1, md)
        // The array is followed by the int as four big-endian bytes: 1 gives 0,0,0,1 and 258 = 256
        // + 2 gives 0,0,1,2. digest() also resets md between checks.
        assertArrayEquals(sha(7, 0, 0, 0, 1), md.digest())
        a.updateDigest(byteArrayOf(7), 258, md)
        assertArrayEquals(sha(7, 0, 0, 1, 2), md.digest())
        a.updateDigest(byteArrayOf(7), null, md)
        // With null nothing is written, not even the array, so the digest matches that of empty
        // input.
        assertArrayEquals(sha(), md.digest())
    }

    @Test
    fun frames() {
        val ev = ArrayList<Any>()
        val r = VideoRenderer("s", EventDispatcher(Handler(Looper.getMainLooper())) { s, t -> ev.add(s to t) })
        val none = VideoRenderer(null, EventDispatcher(null, null))
        // Releasing twice is expected to count two dropped frames, and only the named renderer
        // posts a frame event.
        ta(r).run { notifyFrameAvailable(); releaseSurface(); releaseSurface() }
        ta(none).run { notifyFrameAvailable(); releaseSurface() }
        shadowOf(Looper.getMainLooper()).idle()
        // One event, "s" with 100, comes from the single notifyFrameAvailable on the named
        // renderer.
        assertEquals(listOf("s" to 100L), ev)
        assertTrue(r.firstFrameRendered && r.droppedFrames == 2)
        assertFalse(none.firstFrameRendered || none.droppedFrames > 0)
    }

    @Test
    fun writeStreamToFile() {
        val pool = BufferPool()
        // One 64 KiB array goes into the pool for the copy to borrow and hand back.
        val lent = ByteArray(65536).also { pool.put(it) }
        val file = File.createTempFile("tag", null)
        // 100,000 bytes exceed the 65,536-byte buffer, so the copy needs more than one read.
        val bytes = ByteArray(100_000) { it.toByte() }
        assertTrue(ta(pool).writeStreamToFile(ByteArrayInputStream(bytes), file, null))
        assertArrayEquals(bytes, file.readBytes())
        // A directory cannot be opened for writing, so the call reports false rather than
        // throwing.
        assertFalse(ta(pool).writeStreamToFile(ByteArrayInputStream(bytes), file.parentFile!!, null))
        // After both the successful and the failed copy, the same array is back in the pool.
        assertSame(lent, pool.get(65536, ByteArray::class.java))
    }

    @Test
    fun fetchersByTag() {
        val asset = TaggedAdapter(app.assets, 17)
        // Tag 17 builds an asset fetcher, 18 a cached one, 21 a content-URI one, and 24 a URL
        // loader whose throttle limit is 500.
        assertSame(asset, (asset.createFetcher(null) as AssetLoader).factory)
        val cached = TaggedAdapter(18)
        assertSame(cached.delegate, (cached.createFetcher(null) as CachedLoader).holder)
        val uri = TaggedAdapter(app.contentResolver, 21)
        assertSame(uri, (uri.createFetcher(null) as Fetcher).factory)
        assertEquals(500L, (TaggedAdapter(24).createFetcher(null) as UrlLoader).throttle.limit)
        val u = Uri.parse("content://a/b")
        shadowOf(app.contentResolver).registerInputStream(u, ByteArrayInputStream(byteArrayOf(3)))
        // The URI fetcher reads through the content resolver, here from the registered one-byte
        // stream.
        assertEquals(3, uri.openUriFetcher(u).open().read())
        assertEquals("x", (asset.openAssetFetcher(app.assets, "x") as AssetPathFetcher).assetPath)
    }

    @Test
    fun castCallbacks() {
        val client = MediaClient()
        val ev = ArrayList<List<Any?>>()
        client.progressListeners.add { id, s, c, a, b -> ev.add(listOf(id, s, c, a, b)) }
        val (a, b) = List(2) { RequestResultHolder(client) }
        ta(a).run { onRequestReplaced("r", 1, 2, 3); onRequestCompleted("r", 1, 7, null, 8, 9) }
        ta(b).onRequestCompleted("r", 1, 7, null, 8, 9)
        // Holder a keeps its replaced result (2103, kind 1) even after a later completion call,
        // while b takes the completion's 7 with kind 2.
        assertEquals(listOf(2103 to 1, 7 to 2), listOf(a, b).map { it.result!!.status.statusCode to it.result!!.kind })
        // Progress listeners receive the request id, the status and the two trailing longs of each
        // call.
        assertEquals(listOf(listOf("r", 1L, 2103, 2L, 3L), listOf("r", 1L, 7, 8L, 9L)), ev.take(2))
        assertEquals(1, logs("MediaClient").size)
        ta(AppHolder(CastLogger("Cast"))).onComplete(Tasks.forResult<Any?>(null))
        assertEquals(listOf("joinApplication() succeeded"), logs("Cast"))
        val session = RemoteSession()
        val codes = Bundle().apply { putInt("2100", 5) }
        // The bundle's string keys become Int keys, so "2100" maps to 2100 in the wrapped map.
        ta(session).onSuccess(Bundle().apply { putBundle("com.google.android.gms.cast.MAP_CAST_STATUS_CODES_TO_CAST_REASON_CODES", codes) })
        assertEquals(mapOf(2100 to 5), (session.statusCodeMapper as TaggedAdapter).delegate)
    }

    @Test
    fun breadcrumbs() {
        val a = TaggedAdapter(0)
        // This breadcrumb is logged before any receiver is set and is dropped, so only one line
        // arrives later.
        a.logBreadcrumb("click", Bundle())
        val core = CrashCore()
        a.setBreadcrumbReceiver(BreadcrumbReceiver(core))
        a.logBreadcrumb("click", Bundle())
        // org.json rejects NaN, so this event adds no line and one Crashlytics log entry is
        // expected instead.
        a.logBreadcrumb("nan", Bundle().apply { putDouble("v", Double.NaN) })
        // Lines are written on the background worker, and waiting on an empty task submitted to it
        // lets the earlier writes finish first.
        core.workers.backgroundWorker.submit {}.get()
        val (elapsed, line) = core.logLines.single()
        assertEquals("\$A\$:{\"name\":\"click\",\"parameters\":{}}", line)
        assertTrue(elapsed in 0..System.currentTimeMillis() - core.startTime)
        assertEquals(1, logs("FirebaseCrashlytics").size)
        // With a null name, the name key is left out of the JSON.
        assertEquals("{\"parameters\":{\"n\":1}}", TaggedAdapter.buildEventJson(null, Bundle().apply { putInt("n", 1) }))
    }

    @Test
    fun stateStore() {
        val a = TaggedAdapter(13)
        assertSame(InitialState.DEFAULT, a.currentState)
        listOf(ActiveState(2), ActiveState(3), ActiveState(2)).forEach(a::updateState)
        // Lower levels are ignored: 3 stays current after a later 2.
        assertEquals(ActiveState(3), a.currentState)
        val f = FailedState()
        listOf(TerminalState(4), f, ActiveState(9)).forEach(a::updateState)
        // Once FailedState is current, ActiveState(9) no longer replaces it.
        assertSame(f, a.currentState)
    }

    @Test
    fun thenExchangesIdToken() {
        val instance = AppInstance.initialize("ta", null)
        val auth = FirebaseAuth.getInstance(instance).apply { i = "tenant" }
        val a = ta(AuthUserImpl("ta"))
        fun then(token: String) = a.then(Tasks.forResult<Any?>(TokenResult(token))) as Task<*>
        assertTrue(then("tok").isSuccessful)
        auth.i = null
        then("t2")
        val (first, second) = auth.e.requests
        // The first request carries the app instance, settings whose tenant is "tenant", and the
        // token.
        assertTrue(first[0] === instance && (first[1] as RequestSettings).tenant == "tenant" && first[2] == "tok")
        // After auth.i is cleared, the settings slot is null.
        assertEquals(listOf(instance, null, "t2"), second)
        // An empty token is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { then("") }
    }
}
