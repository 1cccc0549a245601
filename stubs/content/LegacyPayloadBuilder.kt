// Stands in for AndroidX's ContentInfoCompat.BuilderCompatImpl (before API 31): builds a plain holder.
package content

import android.content.ClipData
import android.net.Uri
import android.os.Bundle

class LegacyPayloadBuilder : PayloadBuilder {
    class Payload(val clip: ClipData?, val source: Int, val linkUri: Uri?, val extras: Bundle?)

    var clip: ClipData? = null
    var source = 0
    private var linkUri: Uri? = null
    private var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) {
        linkUri = uri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    /**
     * Unchecked here; AndroidX requires a clip and a valid source.
     */
    override fun build(): Any = Payload(clip, source, linkUri, extras)
}
