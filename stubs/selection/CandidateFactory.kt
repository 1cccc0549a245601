// Stands in for ExoPlayer's DefaultTrackSelector.TrackInfo.Factory.
package selection

import collect.ReadOnlyList
import formats.TrackGroup

interface CandidateFactory {
    fun createCandidates(rendererIndex: Int, group: TrackGroup, support: IntArray): ReadOnlyList<TrackCandidate>
}
