// Stands in for ExoPlayer's Format (sample MIME type only).
package formats

class TrackFormat(val sampleMimeType: String?)
