// Stands in for a video sink of the player: invalidate drops the cached frame.
package render

class VideoSink(var cachedFrame: Any?) {
    fun invalidate() {
        cachedFrame = null
    }
}
