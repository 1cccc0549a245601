// Stand-ins for the Cast SDK's image download callback and fetch task, which hands a bitmap on with a result code.
package image

import android.graphics.Bitmap

interface BitmapCallback {
    fun onBitmapLoaded(bitmap: Bitmap?)
}

class BitmapTask(private val receiver: (Bitmap?, Int) -> Unit) {
    fun deliver(bitmap: Bitmap?, code: Int) = receiver(bitmap, code)
}
