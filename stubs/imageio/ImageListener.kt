// Stands in for CameraX's ImageReaderProxy.OnImageAvailableListener.
package imageio

interface ImageListener {
    fun onImageAvailable(reader: FrameReader)
}
