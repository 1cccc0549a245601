// Stands in for CameraX's ImageReaderProxy.
package imageio

fun interface FrameReader {
    fun acquireLatestImage(): Any?
}
