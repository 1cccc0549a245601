// Stand-in for CameraX's DualSurfaceProcessorNode (obfuscated D0.d_2): builds and sends one surface output per entry.
package D0;

import H.B_2;
import Q.n_2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class d_2 {
    /** The outputs sent, by output key: primary and secondary camera, primary and secondary input, output config. */
    public final Map<Object, List<Object>> sent = new LinkedHashMap<>();

    public void l(B_2 primaryCamera, B_2 secondaryCamera, n_2 primaryInput, n_2 secondaryInput, Map.Entry<?, ?> output) {
        sent.put(output.getKey(), List.of(primaryCamera, secondaryCamera, primaryInput, secondaryInput, output.getValue()));
    }
}
