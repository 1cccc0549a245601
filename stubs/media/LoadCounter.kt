// Stands in for ExoPlayer's loader counter of pending loads.
package media

class LoadCounter(var pending: Int)
