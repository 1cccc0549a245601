// Stand-in for the camera_android_camerax plugin's kind-based Runnable (obfuscated a9.a_2); kind 2 reports a camera
// error through the callback.
package a9;

public final class a_2 implements Runnable {
    public final int kind;
    public final h0_2 callback;
    public final String message;

    public a_2(int kind, h0_2 callback, String message) {
        this.kind = kind;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        if (kind == 2) callback.cameraErrors.add(message);
    }
}
