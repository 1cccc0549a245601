// Stands in for AndroidX's ContentInfoCompat.BuilderCompat.
package content

import android.net.Uri
import android.os.Bundle

interface PayloadBuilder {
    fun setLinkUri(uri: Uri?)

    fun setExtras(extras: Bundle?)

    fun build(): Any
}
