// Stands in for CameraX's ImageAnalysis analyzer holder: the frame waiting for analysis and the task posted to take it.
package camera

class FrameAnalyzer(private val analyzer: (Any) -> Unit) {
    val lock = Any()
    var postedTask: Any? = null
    var pendingFrame: Any? = null

    fun analyze(frame: Any) = analyzer(frame)
}
