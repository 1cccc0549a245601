// Stand-ins for media3's MediaCodecVideoRenderer, its event dispatcher and posted first-frame event, and the video sink listener.
package video

interface FrameListener {
    fun notifyFrameAvailable()

    fun releaseSurface()
}

fun interface RenderListener {
    fun onRenderedFirstFrame(surface: Any, renderTimeMs: Long)
}

class EventDispatcher(val handler: Any?, val listener: RenderListener?)

class FrameRenderTask(private val d: EventDispatcher, private val surface: Any, private val timestampMs: Long) : Runnable {
    override fun run() {
        d.listener?.onRenderedFirstFrame(surface, timestampMs)
    }
}

class VideoRenderer(val surface: Any?, val eventDispatcher: EventDispatcher) {
    var firstFrameRendered = false
    var droppedFrames = 0

    fun updateDroppedCounters(inputDrops: Int, decoderDrops: Int) {
        // Only a running total; media3 also counts input drops separately and consecutive runs.
        droppedFrames += inputDrops + decoderDrops
    }
}
