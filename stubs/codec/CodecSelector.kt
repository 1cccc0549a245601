// Stands in for ExoPlayer's MediaCodecUtil.getAlternativeCodecMimeType.
package codec

import formats.TrackFormat

object CodecSelector {
    /**
     * Dolby Vision always maps to HEVC here, whatever its profile, unlike ExoPlayer, which picks
     * by profile.
     */
    @JvmStatic
    fun alternativeMimeType(format: TrackFormat): String? = when (format.sampleMimeType) {
        "audio/eac3-joc" -> "audio/eac3"
        "video/dolby-vision" -> "video/hevc"
        else -> null
    }
}
