/*
 * Robolectric tests of what d_2 leaves behind when it accepts an l value, in two set-ups. With a
 * texture, a surface and an e_2, code 0 is checked through a texture subclass that records its
 * calls. With a k_2, a surface and an h0_2, codes -1 to 5 are fed in and the camera errors are
 * read back.
 */
package R

import F.l
import a9.h0_2
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import r3.k_2

@RunWith(RobolectricTestRunner::class)
class d_2Test {
    @Test
    fun kind0ReleasesTextureSurfaceAndProcessorInput() {
        val calls = mutableListOf<Any?>()
        // Records the listener and release calls in order instead of performing them.
        val texture = object : SurfaceTexture(1) {
            override fun setOnFrameAvailableListener(listener: OnFrameAvailableListener?) { calls += listener }
            override fun release() { calls += "release" }
        }
        val surface = Surface(texture)
        val processor = e_2().apply { e = 1; releaseRequested = true }
        d_2(processor, texture, surface).accept(l(0))
        // The expected record is the listener cleared to null, then release, then the surface
        // invalid, processor.e at 0 and released set.
        assertEquals(listOf(null, "release", false, 0, true), calls + listOf(surface.isValid, processor.e, processor.released))
    }

    @Test
    fun kind1ReleasesSurfaceAndReportsFailureCodes() {
        val callback = h0_2()
        // Every code leaves its surface invalid. Only -1, 2 and 5 produce an error entry.
        for (code in -1..5) {
            val surface = Surface(SurfaceTexture(1))
            d_2(k_2(), surface, callback).accept(l(code))
            assertFalse(surface.isValid)
        }
        // The errors are posted to the main looper, so it must run before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val unknown = ": Attempt to provide a surface resulted with unrecognizable code."
        assertEquals(listOf("-1$unknown", "2: Provided surface could not be used by the camera.", "5$unknown"), callback.cameraErrors)
    }
}
