// Stand-in for CameraX's ImageUtil: image format checks.
package images;

import android.graphics.ImageFormat;

public final class ImageFormats {
    public static boolean isJpegFormat(int format) {
        return format == ImageFormat.JPEG || format == ImageFormat.JPEG_R;
    }
}
