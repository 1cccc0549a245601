// Stand-in for CameraX's video.VideoOutput (obfuscated W.N_2): takes the surface requests of a video capture.
package W;

import H.H0_2;

public class N_2 {
    public Object request;
    public H0_2 timebase;

    public void a(Object request, H0_2 timebase) {
        this.request = request;
        this.timebase = timebase;
    }
}
