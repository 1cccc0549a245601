// Stands in for ExoPlayer's MediaCodecInfo: the codec's MIME type and whether it supports a format.
package codec

import formats.TrackFormat

class CodecInfo(val mimeType: String?, private val supported: (TrackFormat) -> Boolean) {
    fun supportsFormat(format: TrackFormat, checkPerformance: Boolean): Boolean = supported(format)
}
