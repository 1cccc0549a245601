// Stands in for ExoPlayer's MediaCodecUtil.ScoreProvider.
package codec

interface CodecScorer<T> {
    fun score(o: T): Int
}
