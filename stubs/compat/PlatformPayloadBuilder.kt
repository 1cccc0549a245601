// Stands in for AndroidX's ContentInfoCompat.BuilderCompat31Impl over android.view.ContentInfo.Builder.
package compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import content.PayloadBuilder

class PlatformPayloadBuilder(clip: ClipData, source: Int) : PayloadBuilder {
    private val builder = ContentInfo.Builder(clip, source)

    override fun setLinkUri(uri: Uri?) {
        builder.setLinkUri(uri)
    }

    override fun setExtras(extras: Bundle?) {
        builder.setExtras(extras)
    }

    /**
     * Returns the bare ContentInfo; AndroidX wraps it in ContentInfoCompat.
     */
    override fun build(): Any = builder.build()
}
