// Stand-in for CameraX's SurfaceRequest.Result (obfuscated F.l): how a provided surface was used.
package F;

public final class l {
    // 0 used, 1 request cancelled, 2 invalid surface, 3 surface already provided, 4 will not provide surface
    public final int a;

    public l(int code) {
        this.a = code;
    }
}
