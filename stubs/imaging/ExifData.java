// Stand-in for CameraX's impl.utils.Exif: EXIF values of an image, read through an ExifInterface.
package imaging;

import android.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ExifData {
    public static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    public final ExifInterface exif;

    public ExifData(ExifInterface exif) {
        this.exif = exif;
    }

    /** Clockwise degrees the image must turn to stand upright, from the EXIF orientation. */
    public int getRotation() {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 270;
            default:
                return 0;
        }
    }
}
