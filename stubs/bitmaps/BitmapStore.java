// Stand-in for Glide's BitmapPool: hands out bitmaps, takes them back, trims and clears.
package bitmaps;

import android.graphics.Bitmap;

public interface BitmapStore {
    Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    void recycleBitmap(Bitmap bitmap);

    void onLevel(int level);

    void onReset();
}
