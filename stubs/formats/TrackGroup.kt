// Stands in for ExoPlayer's TrackGroup: its formats.
package formats

class TrackGroup(vararg val formats: TrackFormat) {
    val length: Int get() = formats.size
}
