// Stand-in for the camera_android_camerax plugin's preview surface callback (obfuscated a9.h0_2): b.a posts work to
// the main thread; camera errors go to the plugin's error list.
package a9;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class h0_2 {
    public static final class MainThread {
        public void m(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static final class Registrar {
        public final MainThread a = new MainThread();
    }

    public final Registrar b = new Registrar();
    public final List<String> cameraErrors = new ArrayList<>();
}
