/*
 * Wraps one untyped value whose real type depends on the constructor used, and each method casts
 * it back to the type it needs: a ServiceHost, a collection, codec capabilities, a ModelConverter
 * or a ViewOperation. Calling a method on a holder built from another type fails with
 * ClassCastException, so constructors and methods must be paired; offerItem, for example, only
 * works after the Int constructor with a value other than 7 or 8. The service accessor overrides
 * throw on every access, and subclasses supply the transform, parse, validate and writeField
 * steps.
 */
package app.notify

import android.content.Context
import android.media.MediaCodecInfo
import android.view.View

import androidx.camera.video.internal.encoder.InvalidConfigException

import bitmaps.PoolKey
import android.util.ArrayMap

import com.google.android.gms.common.internal.Preconditions
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.crypto.tink.shaded.protobuf.MessageLite
import com.google.crypto.tink.shaded.protobuf.ByteString

import format.NumberText
import fragments.ViewOperation

import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.Collections
import java.util.LinkedHashMap

import loaders.ConvertingLoader
import loaders.Loader
import loaders.LoaderFactory
import loaders.LoaderRegistry
import loaders.ModelConverter
import meta.MetadataSource
import text.StringConcat
import timing.EventClock
import util.HexChars

abstract class BaseHolder(val value: Any) : ServiceComponents,
    LoaderFactory {
    override val eventSource: EventClock
        get() {
            throw NullPointerException()
        }

    constructor(service: ServiceHost) : this(Preconditions.checkNotNull(service) as Any)

    /**
     * Picks the backing container: 8 gives a LinkedHashMap, 7 an ArrayMap, and any other value an
     * ArrayDeque with initial capacity 20, which is the pool offerItem fills.
     */
    constructor(x: Int) : this(if (x != 7) if (x != 8) kotlin.run {
        val hexDigits: CharArray = HexChars.DIGITS
        ArrayDeque<Any>(20)
    } else ArrayMap<Any, Any>() else LinkedHashMap<Any, Any>())

    constructor(codecInfo: MediaCodecInfo, mime: String) : this(
        try {
            val codeCapabilities: MediaCodecInfo.CodecCapabilities? = codecInfo.getCapabilitiesForType(mime)
            if (codeCapabilities == null) throw NullPointerException()

            codeCapabilities
        } catch (e: RuntimeException) {
            throw InvalidConfigException(StringConcat.join("Unable to get CodecCapabilities for mime: ", mime!!), e)
        }
    )

    constructor(operation: ViewOperation) : this(operation as Any)

    override fun getPersistor(): Persistor {
        throw NullPointerException()
    }

    override val context: Context?
        get() {
            throw NullPointerException()
        }

    override fun createFetcher(registry: LoaderRegistry): Loader<*, *> {
        return ConvertingLoader(value as ModelConverter, 2)
    }

    override val metadata: MetadataSource
        get() {
            throw NullPointerException()
        }

    override val status: StatusLog
        get() {
            throw NullPointerException()
        }


    // Maps the view's current state (gone, visible, invisible) and compares it with the operation's final state
    fun matchesVisibility(): Boolean {
        val operation = value as ViewOperation
        val view: View? = operation.target.view
        // A null view maps to 0, and a VISIBLE view with alpha 0 counts as invisible (4);
        // otherwise VISIBLE, INVISIBLE and GONE map to 2, 4 and 3, and any other visibility
        // throws.
        val state = if (view != null)
            if (view.alpha == 0.0f && view.visibility == 0) 4 else {
                when (view.visibility) {
                    0 -> 2
                    4 -> 4
                    8 -> 3
                    else -> throw IllegalArgumentException(
                        NumberText.append(view.visibility, "Unknown visibility ")
                    )
                }
            }
        else
            0
        val finalState = operation.finalState
        // States that differ still match when neither is 2, so gone (3) against a final 4 returns
        // true, while visible (2) against 4 returns false.
        return state == finalState || state != 2 && finalState != 2
    }

    fun getEmptyMap(): Map<*, *>? {
        return Collections.emptyMap<Any?, Any?>()
    }

    fun offerItem(item: PoolKey?) {
        val items = value as ArrayDeque<PoolKey?>
        val max_items = 20
        // Caps the pool at 20 entries; an item offered when it is full is dropped without notice.
        if (items!!.size < max_items) {
            items!!.offer(item)
        }
    }

    fun releaseResources() {
        val log = (value as ServiceHost).statusLog
        // ensureReady runs on the log before release, and release is reached only if that call
        // returns.
        ServiceHost.ensureReady(log)
        log!!.release()
    }

    abstract fun transform(input: MessageLite?): MessageLite?

    @Throws(InvalidProtocolBufferException::class)
    abstract fun parseFrom(input: ByteString?): MessageLite?

    @Throws(GeneralSecurityException::class)
    abstract fun validate(input: MessageLite?)

    abstract fun writeField(index: Int, value: Long)
}
