// Stands in for ExoPlayer's DefaultTrackSelector.TrackInfo: one track of a group with its support level.
package selection

import formats.TrackGroup

class TrackCandidate(val rendererIndex: Int, val group: TrackGroup, val trackIndex: Int, val params: SelectionParams, val support: Int)
