/*
 * Gathers several services behind one class: launcher icon switching with its ongoing
 * notification, parsing of message protos into action, button and text models, path building,
 * digest and key agreement engines, bitmap allocation and JPEG capture post-processing. The icon
 * flow starts in restartNotification, which stops IconService and cancels notification 11. It
 * continues through getComponentNames, which orders the launcher aliases with the chosen one
 * first, and ends in runSequence, which hands them to a ComponentToggleTask on its own executor;
 * showNotification posts notification 11 again. The listener callbacks do nothing.
 */
package app.notify

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.Log
import android.util.Size

import androidx.camera.core.ImageCaptureException
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk

import app.ble.plugin.ActivityIcons
import app.ble.plugin.ComponentToggleTask

import bitmaps.BitmapStore
import builders.ActionBuilder
import callbacks.CompletionListener
import capture.CaptureResultInfo
import capture.CaptureSettings
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import checks.Checks

import com.google.android.gms.internal.measurement.zzpb

import digests.DigestHolder
import engines.EngineFactory
import android.media.ExifInterface
import frames.ImageFrame
import handlers.CallHandlerAdapter
import images.ImageFormats
import imaging.ExifData
import imaging.TransformHelper
import info.ResultBackedInfo
import io.flutter.FlutterInjector

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.concurrent.Executors

import javax.crypto.KeyAgreement

import loaders.Loader
import loaders.LoaderFactory
import loaders.LoaderRegistry
import loaders.RemoteUrl
import io.flutter.plugin.common.BinaryMessenger
import model.ActionModel
import model.ButtonModel
import model.TextModel
import notifications.NotificationBuilder
import packets.ImagePacket
import pathing.PathParser
import paths.ByteSink
import paths.FilePath
import pools.ObjectFactory
import processing.InputPacket
import imaging.CaptureRequest as ProcessingRequest
import proto.ActionProto
import proto.ButtonProto
import proto.TextProto
import quirks.QuirkRegistry

import ru.zenvonex.app.MainActivity
import ru.zenvonex.app.R
import ru.zenvonex.ble.IconService

import states.StateListener
import streams.UrlStreamLoader
import video.FrameCallback
import video.RetrieverInitializer

/**
 * The kind value picks the branch in createEngine and getDefaultValue; the BinaryMessenger
 * constructor fixes it at 28, which takes the MessageDigest and final branches.
 */
class NotificationHelper(val kind: Int) : DefaultValueSource, EngineFactory, StateListener, BitmapStore, ObjectFactory, LoaderFactory, RetrieverInitializer, FrameCallback {
    constructor(messenger: BinaryMessenger) : this(28) {
        val handler: CallHandlerAdapter = CallHandlerAdapter(this, 27)
        // Routes calls on the flutter/deferredcomponent channel to a CallHandlerAdapter wrapping
        // this instance with code 27; with a null task queue those calls arrive on the platform
        // thread.
        MethodChannel(messenger, "flutter/deferredcomponent", StandardMethodCodec.INSTANCE, null).setMethodCallHandler(handler)
        FlutterInjector.instance()
        HashMap<Any?, Any?>()
    }

    companion object {
        fun createTitleBuilder(action: ActionProto): ActionBuilder {
            val builder: ActionBuilder = ActionBuilder(7, false)
            // The url is copied only when it is non-empty, so an empty actionUrl leaves the
            // builder's own value in place.
            if (!TextUtils.isEmpty(action.getActionUrl())) {
                val url: String? = action.getActionUrl()
                if (!TextUtils.isEmpty(url)) {
                    builder.actionUrl = url
                }
            }
            return builder
        }

        fun parseButton(action: ActionProto, button: ButtonProto): ActionModel {
            val builder: ActionBuilder = createTitleBuilder(action)
            // The default instance means no button was configured
            if (button != ButtonProto.getDefaultInstance()) {
                var textColor: String? = null
                var textModel: TextModel? = null
                val buttonColor: String?
                if (!TextUtils.isEmpty(button.getButtonHexColor())) {
                    buttonColor = button.getButtonHexColor()
                } else {
                    buttonColor = null
                }
                // Checks run in this order: text color, then button color, then text presence. A
                // button with a color but no text fails with "Button model must have text", while
                // a text without a color fails first even if the button color is missing too.
                if (button.hasText()) {
                    val text: TextProto = button.getText()
                    // Empty text becomes null content; only the color is required.
                    val content: String? = if (!TextUtils.isEmpty(text.getText())) text.getText() else null
                    if (!TextUtils.isEmpty(text.getHexColor())) {
                        textColor = text.getHexColor()
                    }
                    if (TextUtils.isEmpty(textColor)) {
                        throw IllegalArgumentException("Text model must have a color")
                    }
                    textModel = TextModel(content, textColor)
                }
                if (TextUtils.isEmpty(buttonColor)) {
                    throw IllegalArgumentException("Button model must have a color")
                }
                if (textModel == null) {
                    throw IllegalArgumentException("Button model must have text")
                }
                builder.button = ButtonModel(textModel, buttonColor)
            }
            // For the default instance the model carries only the url, with whatever button value
            // the builder starts with.
            return ActionModel(builder.actionUrl as String?, builder.button as ButtonModel?)
        }

        /**
         * A missing color throws, while missing text is allowed and stored as null.
         */
        fun parseText(text: TextProto): TextModel {
            var content: String? = null
            val color: String?
            if (!TextUtils.isEmpty(text.getHexColor())) {
                color = text.getHexColor()
            } else {
                color = null
            }
            if (!TextUtils.isEmpty(text.getText())) {
                content = text.getText()
            }
            if (TextUtils.isEmpty(color)) {
                throw IllegalArgumentException("Text model must have a color")
            }
            return TextModel(content, color)
        }

        fun String.toPath(normalize: Boolean): FilePath {
            val slash = PathParser.SLASH
            val sink: ByteSink = ByteSink()
            // The string goes through a ByteSink to PathParser with normalize passed through;
            // fromFile always passes false.
            sink.writeText(this)
            return PathParser.toPath(sink, normalize)
        }

        fun fromFile(file: File): FilePath {
            val separator: String = FilePath.SEPARATOR
            val path: String = file.toString()
            return path.toPath(false)
        }

        fun buildNotification(context: Context, componentName: ComponentName): android.app.Notification {
            val iconManager = IconService.iconManager

            val intent: Intent? = Intent()
            intent!!.setComponent(componentName)
            // A tap brings the component up as a single-top activity in a new task.
            intent!!.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            Log.d("ICON", "Start ${intent}")
            // Request code 11 with FLAG_UPDATE_CURRENT replaces the extras of any earlier
            // PendingIntent for the same intent, and FLAG_IMMUTABLE sets the mutability that
            // Android 12 and later require.
            var intent2: PendingIntent? = PendingIntent.getActivity(context!!, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val builder: NotificationBuilder = NotificationBuilder(context!!, "CHANNEL_HRP_SCAN")
            val notification: android.app.Notification = builder.notification
            // Marks the notification ongoing and alerting only once, and defaults 0 requests no
            // default sound, vibration or lights.
            builder.setFlag(android.app.Notification.FLAG_ONGOING_EVENT, true)
            builder.setFlag(android.app.Notification.FLAG_ONLY_ALERT_ONCE, true)
            builder.setDefaults(0)
            notification!!.icon = android.R.drawable.sym_def_app_icon

            builder.channelId = "CHANNEL_HRP_SCAN"
            builder.category = "progress"
            builder.priority = 1
            builder.visibility = 1
            builder.showWhen = false
            builder.localOnly = true
            val text = context!!.getString(R.string.hrp_scan_details)
            notification.`when` = System.currentTimeMillis()
            builder.color = Color.argb(255, 17, 18, 46)
            builder.colorized = true
            builder.colorizedSet = true
            builder.contentTitle = NotificationBuilder.limitLength(text)
            builder.contentIntent = intent2
            builder.foregroundBehavior = 1

            return builder.build()
        }

        fun showNotification(context: Context, componentName: ComponentName) {
            val notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager?
            val iconManager = IconService.iconManager

            // Uses id 11, the same id restartNotification cancels, so each call replaces the
            // notification already shown.
            notificationManager!!.notify(11, buildNotification(context, componentName))
        }

        // Hands the first component to a toggle task that works through the rest of the list
        fun runSequence(notificationHelper: NotificationHelper, context: Context, list: java.util.ArrayList<ComponentName?>?, listener: CompletionListener? = null, resetSettings: Boolean = true) {
            val listener: CompletionListener? = listener
            val resetSettings: Boolean = resetSettings
            // With fewer than two components nothing runs and the listener is not called; a null
            // list throws.
            if (list!!.size < 2) {
                return
            }
            // Each call creates its own single-thread executor and passes it on to the task.
            val executor = Executors.newSingleThreadScheduledExecutor()
            val componentsList: java.util.ArrayList<ComponentName?>? = list
            val packageManager = context!!.getPackageManager()
            // removeAt mutates the caller's list: for [A, B, C] the task gets A, the remaining [B,
            // C], the executor and the listener.
            val first = componentsList!!.removeAt(0)

            executor!!.execute(ComponentToggleTask(first!!, resetSettings, packageManager, true, componentsList, context, executor, listener))
        }

        // Lists all launcher aliases, the selected one first
        fun getComponentNames(context: Context, s: String?): java.util.ArrayList<ComponentName?>? {
            val defaultPair: Pair<String, String> = Pair("ru.zenvonex.app.MainActivity", "ic_launcher")
            val icons: Map<String?, Pair<*, *>> = ActivityIcons.icons as Map<String?, Pair<*, *>>
            // An unknown or null key falls back to the default pair, so MainActivity is then
            // listed first.
            val activeIcon: Pair<*, *> = icons!![s] ?: defaultPair
            val packageName: String = context!!.packageName
            val iconAliases: Collection<Pair<*, *>> = icons.values
            val components: java.util.ArrayList<ComponentName?> = java.util.ArrayList<ComponentName?>()

            // The default pair is always appended after the map's values, and only each pair's
            // first element, the activity class name, is used. Matching compares both elements of
            // the Pair. With values (Red, r) and (Blue, b) and a key selecting Blue, the result is
            // [Blue, Red, MainActivity]. Several matching pairs are each inserted at index 0, so
            // the last one ends up first.
            for (item in iconAliases!! + defaultPair!!) {
                val componentName: ComponentName = ComponentName(packageName!!, item!!.first as String)
                if (item == activeIcon) {
                    components!!.add(0, componentName!!)
                } else {
                    components!!.add(componentName!!)
                }
            }
            return components
        }
    }

    override fun createDigest(): Any {
        try {
            // The checked exception is rethrown unchecked so the override need not declare it.
            return DigestHolder(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun createEngine(algorithm: String, provider: Provider?): Any {
        when (kind) {
            // Kind 8 yields a KeyAgreement and every other kind a MessageDigest; a null provider
            // lets the security framework pick the first provider that supports the algorithm.
            8 -> return if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm, provider)
            else -> return if (provider == null) MessageDigest.getInstance(algorithm) else MessageDigest.getInstance(algorithm, provider)
        }
    }

    /**
     * The level, put, event and lifecycle callbacks below have empty bodies.
     */
    override fun onLevel(i: Int) {
    }

    override fun onPut(key: BitmapStore?, bitmap: Bitmap?) {
    }

    override fun onEvent(what: Int, arg: Serializable?) {
    }

    override fun onReset() {
    }

    /**
     * Allocates a new bitmap each time with no reuse, and recycleBitmap frees the pixel memory at
     * once, so a recycled bitmap must not be drawn again.
     */
    override fun obtainBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width!!, height!!, config!!)!!
    }

    override fun recycleBitmap(`object`: Bitmap) {
        `object`!!.recycle()
    }

    /**
     * A null config throws here instead of being passed to Bitmap.createBitmap.
     */
    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return Bitmap.createBitmap(width, height, config!!)
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun createFetcher(registry: LoaderRegistry): Loader<*, *> {
        // Asks the registry for a RemoteUrl to InputStream loader and wraps it in a
        // UrlStreamLoader.
        return UrlStreamLoader(registry.build(RemoteUrl::class.java, InputStream::class.java))
    }

    override fun setDataSource(mediaMetadataRetriever: MediaMetadataRetriever, obj: Any) {
        val descriptor = obj as ParcelFileDescriptor
        // obj must be a ParcelFileDescriptor; any other type throws ClassCastException.
        mediaMetadataRetriever.setDataSource(descriptor!!.fileDescriptor)
    }

    @Throws(ImageCaptureException::class)
    fun processImage(o1: Any): Any {
        val packet: InputPacket = o1 as InputPacket
        val image: ImageFrame = packet.image
        val request: ProcessingRequest = packet.request
        var exif: ExifData?
        if (ImageFormats.isJpegFormat(image.getFormat())) {
            try {
                val formatter = ExifData.FORMATTER
                val buffer: ByteBuffer = image.getPlanes()[0].getBuffer()
                (buffer as Buffer).rewind()
                // The rewind above sets the position to 0 so the copy of capacity bytes starts at
                // the beginning, and the second rewind after parsing leaves the buffer at the
                // start for later readers.
                val bytes = ByteArray(buffer.capacity())
                buffer.get(bytes)
                val stream = ByteArrayInputStream(bytes)
                exif = ExifData(ExifInterface(stream))
                (image.getPlanes()[0].getBuffer() as Buffer).rewind()
            } catch (e: IOException) {
                // An unreadable EXIF block surfaces as ImageCaptureException with the IOException
                // as cause.
                throw ImageCaptureException("Failed to extract EXIF data.", e)
            }
        } else {
            exif = null
        }
        // With the rotation-option quirk present, the JPEG branch is skipped and the frame goes
        // out unrotated through the default path below.
        if (QuirkRegistry.QUIRKS.get(ImageCaptureRotationOptionQuirk::class.java) != null) {
            val rotationOption = CaptureSettings.ROTATION
        } else if (ImageFormats.isJpegFormat(image.getFormat())) {
            // Rotate the crop rect and transform by the difference between the requested and the EXIF rotation
            Checks.checkNotNull(exif, "JPEG image must have exif.")
            val size = Size(image.getWidth(), image.getHeight())
            // Example: a requested 90 with EXIF 0 gives 90, so a 640x480 frame reports 480x640; a
            // requested 90 with EXIF 90 gives 0 and the size is unchanged.
            val rotation: Int = request.rotationDegrees - exif!!.getRotation()
            val rotatedSize: Size
            if (TransformHelper.is90or270(TransformHelper.within360(rotation))) {
                rotatedSize = Size(size.height, size.width)
            } else {
                rotatedSize = size
            }
            val matrix: Matrix = TransformHelper.rectToRect(RectF(0.0f, 0.0f, size.width.toFloat(), size.height.toFloat()),
                RectF(0.0f, 0.0f, rotatedSize.width.toFloat(), rotatedSize.height.toFloat()), rotation, false)
            val cropRectF = RectF(request.cropRect)
            matrix.mapRect(cropRectF)
            // sort puts left before right and top before bottom again after the rotation may have
            // flipped them, and round snaps the rect to whole pixels.
            cropRectF.sort()
            val rect = Rect()
            cropRectF.round(rect)
            val exifRotation: Int = exif.getRotation()
            // The request's transform is copied before postConcat, so the request's own matrix is
            // left unchanged.
            val sensorToBuffer = Matrix(request.sensorToBufferTransform)
            sensorToBuffer.postConcat(matrix)
            // Image infos not backed by a capture result get a NoOpCaptureResult(13) instead.
            val result: CaptureResultInfo = if (image.getImageInfo() is ResultBackedInfo) (image.getImageInfo() as ResultBackedInfo).result else NoOpCaptureResult(13)
            image.getFormat()
            // This path reports the EXIF rotation, while the default path below reports the
            // requested rotation.
            return ImagePacket(image, exif, image.getFormat(), rotatedSize, rect, exifRotation, sensorToBuffer, result)
        }
        // On the default path the crop rect, rotation, transform and frame size are passed through
        // unchanged.
        val cropRect: Rect = request.cropRect
        val result: CaptureResultInfo = if (image.getImageInfo() is ResultBackedInfo) (image.getImageInfo() as ResultBackedInfo).result else NoOpCaptureResult(13)
        val rotationDegrees: Int = request.rotationDegrees
        val transform: Matrix = request.sensorToBufferTransform
        val size = Size(image.getWidth(), image.getHeight())
        if (ImageFormats.isJpegFormat(image.getFormat())) {
            Checks.checkNotNull(exif, "JPEG image must have Exif.")
        }
        return ImagePacket(image, exif, image.getFormat(), size, cropRect, rotationDegrees, transform, result)
    }

    override fun getDefaultValue(): Any {
        // Kinds 0 to 4 each pick a zzpb call, and any other kind, including 28, takes the last
        // branch; kinds 3, 4 and the last branch convert the result to Int.
        return when (kind) {
            0 -> {
                val flags: List<*> = FlagRegistry.flags
                zzpb.zzag()
            }

            1 -> {
                val flags: List<*> = FlagRegistry.flags
                zzpb.zzan()
            }

            2 -> {
                val flags: List<*> = FlagRegistry.flags
                zzpb.zzas()
            }

            3 -> {
                val flags: List<*> = FlagRegistry.flags
                zzpb.zzT().toInt()
            }

            4 -> {
                val flags: List<*> = FlagRegistry.flags
                zzpb.zzp().toInt()
            }
            else -> {
                val flags: List<*> = FlagRegistry.flags
                zzpb.zzu().toInt()
            }
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        // Throws NameNotFoundException when the package is not installed, and the returned array
        // may be null.
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)

        return packageInfo.signatures
    }

    fun restartNotification(activity: MainActivity, icon: String?) {
        val context = activity
        // Stops IconService and cancels notification 11 before any alias change; with a null or
        // empty icon the method stops after these steps.
        activity.stopService(Intent(context, IconService::class.java))
        val ctx = activity
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val iconLocal = IconService.iconManager

        manager!!.cancel(11)

        if (icon != null && icon.length != 0) {
            val componentNames: ArrayList<ComponentName?>? = getComponentNames(activity, icon)

            // Runs with no listener and with resetSettings false, unlike runSequence's default of
            // true.
            runSequence(this, ctx, componentNames, null, false)
        }
    }
}
