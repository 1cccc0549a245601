/*
 * Exercises NotificationHelper under Robolectric, where the constructor argument, an Int kind or a
 * Dart executor, selects its behaviour. The tests cover a Flutter channel, in-app message model
 * parsing, paths, digests and crypto engines, bitmaps and loaders, MediaMetadataRetriever input,
 * JPEG rotation by EXIF orientation, default values per kind and signature lookup. Most tests
 * share one helper of kind 0.
 */
package app.notify

import android.content.pm.*
import android.content.pm.Signature
import android.graphics.*
import android.media.*
import android.os.*
import android.util.Size
import app.notify.NotificationHelper.Companion.parseButton
import app.notify.NotificationHelper.Companion.parseText
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk
import capture.CaptureResultInfo
import com.google.android.gms.internal.measurement.zzpb
import digests.DigestHolder
import example.DartSide
import frames.ImageFrame
import imaging.CaptureRequest
import info.ResultBackedInfo
import io.flutter.embedding.engine.FlutterEngine
import loaders.*
import model.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import packets.ImagePacket
import processing.InputPacket
import proto.*
import quirks.QuirkRegistry
import streams.UrlStreamLoader
import java.io.*
import java.nio.ByteBuffer
import java.security.*
import javax.crypto.KeyAgreement

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val nh = NotificationHelper(0)

    @Test
    fun deferredComponentChannelTakesCallsWithoutReply() {
        val dart = DartSide(FlutterEngine(app))
        // Each call waits through get(50) before it is returned. The first call is answered
        // NotImplemented. Once a NotificationHelper is built on the engine's Dart executor, the
        // channel takes the call without replying.
        val call = { dart.call("flutter/deferredcomponent", "installDeferredComponent").apply { get(50) } }
        assertEquals(DartSide.NotImplemented, call().value)
        assertEquals(28, NotificationHelper(dart.engine.dartExecutor).kind)
        assertFalse(call().received)
    }

    private fun fails(message: String, block: () -> Unit) = assertEquals(message, assertThrows(IllegalArgumentException::class.java, block).message)

    @Test
    fun inAppMessageModels() {
        assertEquals(listOf("u", null), listOf(ActionProto("u"), ActionProto()).map { NotificationHelper.createTitleBuilder(it).actionUrl })
        val none = ActionProto()
        // A default ButtonProto yields an ActionModel with no button, and an empty text string
        // becomes null text while its colour is kept.
        assertEquals(ActionModel("u", null), parseButton(ActionProto("u"), ButtonProto.getDefaultInstance()))
        assertEquals(ActionModel(null, ButtonModel(TextModel(null, "#FFF"), "#000")), parseButton(none, ButtonProto("#000", TextProto("", "#FFF"))))
        // The text colour is checked before the button colour, so an empty button colour is
        // reported only once the text has a colour.
        fails("Text model must have a color") { parseButton(none, ButtonProto("", TextProto())) }
        fails("Button model must have a color") { parseButton(none, ButtonProto("", TextProto("", "#1"))) }
        fails("Button model must have text") { parseButton(none, ButtonProto("#1")) }
        assertEquals(TextModel(null, "#FFFFFF"), parseText(TextProto("", "#FFFFFF")))
        fails("Text model must have a color") { parseText(TextProto("t")) }
    }

    @Test
    fun pathsDigestsAndEngines() {
        // toPath(true) collapses . and .. segments, so "a/./b/../c" becomes "a/c". fromFile keeps
        // the path as written.
        with(NotificationHelper) { assertEquals(listOf("a/c", "/x/../y"), listOf("a/./b/../c".toPath(true), fromFile(File("/x/../y"))).map { "$it" }) }
        assertEquals("SHA-256", (nh.createDigest() as DigestHolder).messageDigest.algorithm)
        // Kind 8 returns a KeyAgreement for "ECDH" and throws NoSuchAlgorithmException for an
        // unknown name. Given an explicit provider, the MessageDigest comes from that same
        // provider.
        assertTrue(NotificationHelper(8).createEngine("ECDH", null) is KeyAgreement)
        val sha = MessageDigest.getInstance("SHA-256")
        assertSame(sha.provider, (nh.createEngine("SHA-256", sha.provider) as MessageDigest).provider)
        assertThrows(NoSuchAlgorithmException::class.java) { NotificationHelper(8).createEngine("NOPE", null) }
    }

    @Test
    fun bitmapsLoadersAndRetriever() {
        val bitmap = nh.obtainBitmap(3, 2, Bitmap.Config.ARGB_8888)
        assertEquals(listOf(3, 2, Bitmap.Config.RGB_565), listOf(bitmap.width, bitmap.height, nh.createBitmap(1, 1, Bitmap.Config.RGB_565).config))
        nh.recycleBitmap(bitmap)
        assertTrue(bitmap.isRecycled)
        val inner = object : Loader<Any, Any> {}
        var asked: List<Class<*>>? = null
        // createFetcher asks the registry lambda for a RemoteUrl-to-InputStream loader and keeps
        // whatever it returns as the UrlStreamLoader's inner loader.
        assertSame(inner, (nh.createFetcher { m, d -> asked = listOf(m, d); inner } as UrlStreamLoader).inner)
        assertEquals(listOf(RemoteUrl::class.java, InputStream::class.java), asked)
        val fd = ParcelFileDescriptor.open(File(app.cacheDir, "v").apply { createNewFile() }, ParcelFileDescriptor.MODE_READ_ONLY)
        val key = MediaMetadataRetriever.METADATA_KEY_DURATION
        // The shadow retriever returns metadata only for a matching data source, so the entry is
        // registered for the same descriptor with the offset and length given here.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(fd.fileDescriptor, 0, 0x7ffffffffffffffL), key, "123")
        val retriever = MediaMetadataRetriever()
        nh.setDataSource(retriever, fd)
        assertEquals("123", retriever.extractMetadata(key))
        assertThrows(ClassCastException::class.java) { nh.setDataSource(retriever, "x") }
    }

    /**
     * Builds a 640x480 JPEG, stamps the given EXIF orientation into it through a cache file, and
     * returns the file bytes wrapped at position 0.
     */
    private fun jpeg(orientation: Int): ByteBuffer {
        val bytes = ByteArrayOutputStream()
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        val file = File(app.cacheDir, "i.jpg").apply { writeBytes(bytes.toByteArray()) }
        ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
        return ByteBuffer.wrap(file.readBytes())
    }

    /**
     * Wraps buffer in a single-plane 640x480 ImageFrame with the given format and info, and pairs
     * it with a request rotated 90 degrees and cropped to the top-left 320x240. Returns that
     * request with the resulting ImagePacket.
     */
    private fun process(format: Int, buffer: ByteBuffer, info: Any = Any()) = run {
        val frame = object : ImageFrame {
            override fun getFormat() = format
            override fun getWidth() = 640
            override fun getHeight() = 480
            override fun getPlanes() = arrayOf(ImageFrame.Plane { buffer })
            override fun getImageInfo() = info
        }
        val request = CaptureRequest(1).apply { rotationDegrees = 90; cropRect = Rect(0, 0, 320, 240); sensorToBufferTransform = Matrix() }
        request to nh.processImage(InputPacket(frame, request)) as ImagePacket
    }

    @Test
    fun processImageRotatesJpegByExifDifference() {
        val buffer = jpeg(1)
        val (request, out) = process(256, buffer)
        // Orientation 1 with a requested 90 degrees yields a 480x640 packet with rotation 0. The
        // 320x240 crop maps to Rect(240, 0, 480, 320), and the buffer is left at position 0.
        assertEquals(listOf(Size(480, 640), 0, Rect(240, 0, 480, 320), 0), listOf(out.size, out.rotationDegrees, out.cropRect, buffer.position()))
        assertNotSame(request.sensorToBufferTransform, out.sensorToBufferTransform)
        assertEquals(13, (out.result as NoOpCaptureResult).kind)
        process(256, jpeg(6)).second.let { assertEquals(listOf(Size(640, 480), 90), listOf(it.size, it.rotationDegrees)) }
    }

    @Test
    fun processImagePassesOtherFormatsAndQuirkedDevicesThrough() {
        val result = object : CaptureResultInfo {}
        // Format 35 passes through unchanged: no EXIF, and the original size, crop, rotation and
        // transform. The capture result is taken from the ResultBackedInfo.
        val (request, out) = process(35, ByteBuffer.allocate(1), ResultBackedInfo(result))
        assertEquals(listOf(null, Size(640, 480), request.cropRect, 90, request.sensorToBufferTransform, result),
            listOf(out.exif, out.size, out.cropRect, out.rotationDegrees, out.sensorToBufferTransform, out.result))
        // With ImageCaptureRotationOptionQuirk in the shared registry, the JPEG path also passes
        // through unrotated. The registry is cleared at once because it is global state.
        QuirkRegistry.QUIRKS.quirks.add(ImageCaptureRotationOptionQuirk())
        val (r, o) = process(256, jpeg(1))
        QuirkRegistry.QUIRKS.quirks.clear()
        assertEquals(listOf(Size(640, 480), 90, r.cropRect), listOf(o.size, o.rotationDegrees, o.cropRect))
    }

    @Test
    fun defaultValueByKindAndSignatures() {
        assertEquals(listOf(zzpb.vag, zzpb.van, zzpb.vas, zzpb.vT.toInt(), zzpb.vp.toInt(), zzpb.vu.toInt(), zzpb.vu.toInt()),
            listOf(0, 1, 2, 3, 4, 5, 28).map { NotificationHelper(it).getDefaultValue() })
        val pm = app.packageManager
        val signatures = arrayOf(Signature(byteArrayOf(1, 2)))
        // Robolectric's package manager serves the installed PackageInfo. getSignatures returns
        // its array for a known name and throws NameNotFoundException for any other name.
        shadowOf(pm).installPackage(PackageInfo().also { it.packageName = "org.x"; it.signatures = signatures })
        assertArrayEquals(signatures, nh.getSignatures(pm, "org.x"))
        assertThrows(PackageManager.NameNotFoundException::class.java) { nh.getSignatures(pm, "org.none") }
    }
}
