// Stand-in for CameraX's video.impl.VideoCaptureConfig (obfuscated X.a_2): the options of a video capture.
package X;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    // the video output option
    public static final String b = "camerax.video.VideoCapture.videoOutput";

    public final Map<Object, Object> options = new HashMap<>();
}
