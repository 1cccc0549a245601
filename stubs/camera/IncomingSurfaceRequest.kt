// Stands in for CameraX's SurfaceRequest (decline = willNotProvideSurface)
package camera

class IncomingSurfaceRequest {
    var surface: Any? = null
        private set
    var declined = false
        private set

    fun isServiced(): Boolean = surface != null || declined

    fun provideSurface(surface: Any) {
        // A second surface throws here; SurfaceRequest instead reports an already-provided or
        // will-not-provide result to its listener.
        check(!isServiced()) { "Surface request already serviced" }
        this.surface = surface
    }

    fun decline() {
        if (!isServiced()) declined = true
    }
}
