// Stands in for CameraX's surface update passed to a surface processor's target
package camera

class SurfaceUpdate(val surface: Any?)
