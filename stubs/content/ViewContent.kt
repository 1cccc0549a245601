// Stands in for AndroidX's ViewCompat.performReceiveContent: returns what the view did not consume (null = all consumed).
package content

import android.view.ContentInfo
import android.view.View

object ViewContent {
    @JvmStatic
    fun performReceive(view: View, payload: Any): Any? =
        if (payload is ContentInfo) view.performReceiveContent(payload) else payload
}
