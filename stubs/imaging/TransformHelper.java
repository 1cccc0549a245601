// Stand-in for CameraX's TransformUtils: rotation arithmetic and rect-to-rect matrices.
package imaging;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class TransformHelper {
    public static int within360(int degrees) {
        return (degrees % 360 + 360) % 360;
    }

    public static boolean is90or270(int degrees) {
        return degrees == 90 || degrees == 270;
    }

    /** Maps src onto dst, turned clockwise by rotation degrees about the centre (and mirrored). */
    public static Matrix rectToRect(RectF src, RectF dst, int rotation, boolean mirror) {
        RectF unit = new RectF(-1, -1, 1, 1);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, unit, Matrix.ScaleToFit.FILL);
        matrix.postRotate(rotation);
        if (mirror) matrix.postScale(-1, 1);
        Matrix toDst = new Matrix();
        toDst.setRectToRect(unit, dst, Matrix.ScaleToFit.FILL);
        matrix.postConcat(toDst);
        return matrix;
    }
}
