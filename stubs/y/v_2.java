// Stand-in for CameraX's camera2 Camera2CameraImpl (obfuscated y.v_2): a camera device with its use-case attach
// state; its debug log and the steps it takes are kept in order in steps.
package y;

import H.B0;
import H.L0_2;
import H.j_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class v_2 {
    public final class AttachState {
        public final Map<String, Object[]> useCases = new LinkedHashMap<>();

        public void G(String id, B0 session, L0_2 config, j_2 streamSpec, List<?> captureTypes) {
            useCases.put(id, new Object[]{session, config, streamSpec, captureTypes});
            steps.add("update " + id);
        }
    }

    public final AttachState a = new AttachState();
    public final List<String> steps = new ArrayList<>();
    // internal state; 9 = opened
    public int H_3;

    public void u(String message, Throwable t) {
        steps.add(message);
    }

    public void q() {
        steps.add("updateMeteringRepeating");
    }

    public void E() {
        steps.add("resetCaptureSession");
    }

    public void L() {
        steps.add("updateCaptureSessionConfig");
    }

    public void C() {
        steps.add("openCaptureSession");
    }
}
