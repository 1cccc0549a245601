// Stand-ins for Glide's DataFetcher, AssetPathFetcher and StreamLocalUriFetcher.
package fetch

import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri
import java.io.InputStream

interface DataSource {
    /**
     * Failures throw here, while Glide's fetchers pass them to the load callback.
     */
    fun open(): InputStream
}

class AssetPathFetcher(val assetManager: AssetManager?, val assetPath: String?, val kind: Int) : DataSource {
    override fun open() = assetManager!!.open(assetPath!!)
}

class ContentFetcher(val resolver: ContentResolver?, val uri: Uri?, val kind: Int) : DataSource {
    override fun open() = resolver!!.openInputStream(uri!!)!!
}
