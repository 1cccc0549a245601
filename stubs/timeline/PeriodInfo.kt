// Stands in for ExoPlayer's Timeline.Period
package timeline

class PeriodInfo {
    var uid: Any? = null
}
