/*
 * Drives BaseHolder through a minimal Holder subclass under Robolectric, which supplies a real
 * View and a shadowed MediaCodecInfo. Each test builds a Holder from a different constructor
 * argument and checks one behaviour: matching visibility against a ViewOperation, the bounded item
 * deque and empty map, releasing a ServiceHost's StatusLog, and creating a fetcher or reading
 * codec capabilities.
 */
package app.notify

import android.media.MediaCodecInfo
import android.view.View
import androidx.camera.video.internal.encoder.InvalidConfigException
import bitmaps.PoolKey
import com.google.crypto.tink.shaded.protobuf.*
import fragments.ViewOperation
import loaders.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.MediaCodecInfoBuilder
import java.util.ArrayDeque

@RunWith(RobolectricTestRunner::class)
class BaseHolderTest {
    /**
     * Each constructor only forwards to the matching BaseHolder constructor, so a test picks what
     * the holder wraps by the argument type it passes. transform returns its input and the other
     * overrides do nothing.
     */
    class Holder : BaseHolder {
        constructor(v: Any) : super(v)
        constructor(h: ServiceHost) : super(h)
        constructor(n: Int) : super(n)
        constructor(c: MediaCodecInfo, mime: String) : super(c, mime)
        constructor(o: ViewOperation) : super(o)
        override fun transform(input: MessageLite?) = input
        override fun parseFrom(input: ByteString?): MessageLite? = null
        override fun validate(input: MessageLite?) {}
        override fun writeField(index: Int, value: Long) {}
    }

    @Test
    fun matchesVisibility() {
        val view = View(RuntimeEnvironment.getApplication())
        fun matches(v: View?, final: Int) = Holder(ViewOperation(ViewOperation.Target(v), final)).matchesVisibility()
        // A visible, opaque view matches target 2 and not 4. Hiding it with GONE or with alpha 0
        // reverses both results, and a null view never matches.
        assertTrue(matches(view, 2))
        assertFalse(matches(view, 4))
        view.visibility = View.GONE
        assertTrue(matches(view, 4))
        view.visibility = View.VISIBLE
        view.alpha = 0f
        assertTrue(matches(view, 4))
        assertFalse(matches(view, 2))
        assertFalse(matches(null, 2))
        // 12 is not one of the View visibility values, so matching rejects it with exactly this
        // message.
        view.visibility = 12
        assertEquals("Unknown visibility 12", assertThrows(IllegalArgumentException::class.java) { matches(view, 2) }.message)
    }

    @Test
    fun offerItemHoldsAtMost20AndEmptyMap() {
        val holder = Holder(0)
        repeat(25) { holder.offerItem(PoolKey()) }
        assertEquals(20, (holder.value as ArrayDeque<*>).size)
        assertTrue(holder.getEmptyMap()!!.isEmpty())
    }

    @Test
    fun releaseResources() {
        val log = StatusLog().apply { initialize() }
        Holder(ServiceHost(log)).releaseResources()
        assertFalse(log.isInitialized)
        assertThrows(IllegalStateException::class.java) { Holder(ServiceHost(null)).releaseResources() }
    }

    @Test
    fun createFetcherAndCodecCapabilities() {
        val converter = object : ModelConverter {}
        val loader = Holder(converter).createFetcher(LoaderRegistry { _, _ -> null }) as ConvertingLoader
        assertSame(converter, loader.converter)
        assertEquals(2, loader.kind)
        val info = MediaCodecInfoBuilder.newBuilder().setName("c").build()
        val e = assertThrows(InvalidConfigException::class.java) { Holder(info, "video/x") }
        assertEquals("Unable to get CodecCapabilities for mime: video/x", e.message)
        assertTrue(e.cause is IllegalArgumentException)
    }
}
