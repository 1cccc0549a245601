// Stand-in for CameraX's processing.SurfaceEdge (obfuscated Q.n_2): makes the surface requests for a camera.
package Q;

import H.B_2;

public class n_2 {
    public static final class Request {
        public final n_2 edge;
        public final B_2 camera;
        public final boolean primary;

        Request(n_2 edge, B_2 camera, boolean primary) {
            this.edge = edge;
            this.camera = camera;
            this.primary = primary;
        }
    }

    public Object d(B_2 camera, boolean primary) {
        return new Request(this, camera, primary);
    }
}
