// Stand-in for the camera_android_camerax plugin's wrapper of a kotlin.Result for Java callers (obfuscated a9.g0_2).
package a9;

public final class g0_2 {
    public final Object result;

    public g0_2(Object result) {
        this.result = result;
    }
}
