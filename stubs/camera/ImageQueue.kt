// Stands in for CameraX's image queue: counts arriving images and takes the next one from the reader.
package camera

import imageio.FrameReader

class ImageQueue {
    val lock = Any()
    var receivedCount = 0
    val images = ArrayList<Any>()

    fun takeImage(reader: FrameReader) {
        reader.acquireLatestImage()?.let { images.add(it) }
    }
}
