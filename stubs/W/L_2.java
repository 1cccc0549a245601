// Stand-in for CameraX's video.VideoCapture (obfuscated W.L_2): its camera, its current surface request, and the
// transformation info sent for it.
package W;

import H.B_2;

public class L_2 {
    public B_2 camera;
    // the current surface request
    public Object t;
    // the surface request the transformation info was last sent for
    public Object transformSentFor;

    public B_2 c() {
        return camera;
    }

    /** Sends the transformation info when there is a camera and a surface request. */
    public void N() {
        if (camera != null && t != null) transformSentFor = t;
    }
}
