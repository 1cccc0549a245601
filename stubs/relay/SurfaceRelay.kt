// Stands in for CameraX processing's surface relay: its active flag and target
package relay

import camera.SurfaceUpdate
import java.util.function.Consumer

class SurfaceRelay(var active: Boolean, val target: Consumer<SurfaceUpdate?>)
