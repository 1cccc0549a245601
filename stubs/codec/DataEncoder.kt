// Stand-ins for Glide's Encoder, Options and Option.CacheKeyUpdater.
package codec

import java.io.File
import java.security.MessageDigest

interface DataEncoder {
    fun writeStreamToFile(data: Any?, file: File, encoder: EncodeOptions?): Boolean
}

class EncodeOptions

interface KeyUpdater {
    fun updateDigest(data: ByteArray, extra: Any?, messageDigest: MessageDigest)
}
