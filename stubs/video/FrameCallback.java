// Stand-in for Glide's internal callbacks of its "no pool" adapters: events and bitmaps put back.
package video;

import android.graphics.Bitmap;

import java.io.Serializable;

import bitmaps.BitmapStore;

public interface FrameCallback {
    void onEvent(int what, Serializable arg);

    void onPut(BitmapStore key, Bitmap bitmap);
}
