// Stand-in for CameraX's ImageProxy: a camera image with its planes and image info.
package frames;

import java.nio.ByteBuffer;

public interface ImageFrame {
    interface Plane {
        ByteBuffer getBuffer();
    }

    int getFormat();

    int getWidth();

    int getHeight();

    Plane[] getPlanes();

    Object getImageInfo();
}
