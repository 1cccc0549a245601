// Stands in for CameraX processing's surface-output forwarder: its active flag and target
package media

import camera.SurfaceUpdate
import java.util.function.Consumer

class SurfaceForwarder(var active: Boolean, val target: Consumer<SurfaceUpdate?>)
