// Stands in for CameraX's DeferrableSurface: a surface that can be terminated once.
package camera

class DeferredSurface {
    var terminated = false
        private set

    fun terminate() {
        terminated = true
    }
}
