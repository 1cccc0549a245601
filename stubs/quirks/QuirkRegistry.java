// Stand-in for CameraX's DeviceQuirks / Quirks: the quirks in force on this device, looked up by class.
package quirks;

import java.util.ArrayList;
import java.util.List;

public final class QuirkRegistry {
    // camera-core's and camera-video's device quirks: one registry under both names
    public static final QuirkRegistry QUIRKS = new QuirkRegistry();
    public static final QuirkRegistry DEFAULT = QUIRKS;

    public final List<Object> quirks = new ArrayList<>();

    public <T> T get(Class<T> cls) {
        for (Object quirk : quirks) {
            if (cls.isInstance(quirk)) return cls.cast(quirk);
        }
        return null;
    }
}
