// Stands in for ExoPlayer's DefaultTrackSelector.Parameters.
package selection

class SelectionParams
