// Stands in for CameraX's image reader owner: closeReader closes its reader.
package imageio

class ReaderCloser(private val reader: AutoCloseable) {
    fun closeReader() = reader.close()
}
