// Stands in for AndroidX's InputContentInfoCompat implementation over the platform InputContentInfo.
package input

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

class ContentInfoImpl(private val info: InputContentInfo) {
    val description: ClipDescription get() = info.description

    fun contentUri(): Uri = info.contentUri

    fun linkUri(): Uri? = info.linkUri

    fun requestPermission() = info.requestPermission()

    fun unwrap(): Any? = info
}
