// Stands in for ExoPlayer's MediaSource.MediaPeriodId
package mediasource

class PeriodId(val periodUid: Any)
