// Stand-in for the camera_android_camerax plugin's preview surface provider (obfuscated r3.k_2).
package r3;

public class k_2 {
}
