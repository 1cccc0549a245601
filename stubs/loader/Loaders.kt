// Stand-ins for Glide's AssetUriLoader, UriLoader, a caching loader, their fetcher factories, the model cache size and LruCache bound.
package loader

import android.content.res.AssetManager
import android.net.Uri
import fetch.DataSource
import loaders.Loader

interface AssetSourceFactory {
    fun openAssetFetcher(assetManager: AssetManager?, assetPath: String?): DataSource
}

interface UriSourceFactory {
    fun openUriFetcher(data: Uri?): DataSource
}

class AssetLoader(val kind: Int, val assetManager: AssetManager, val factory: AssetSourceFactory) : Loader<Uri, DataSource>

class Fetcher(val factory: UriSourceFactory) : Loader<Uri, DataSource>

class ConfigHolder(val size: Int)

class CachedLoader(val holder: ConfigHolder, val kind: Int) : Loader<Any?, Any?>

class Throttle(val limit: Long)
