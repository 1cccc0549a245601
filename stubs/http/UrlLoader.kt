// Stand-in for Glide's HttpGlideUrlLoader: a URL loader over a model cache whose bound is the inner adapter's Throttle.
package http

import app.adapter.TaggedAdapter
import loader.Throttle
import loaders.Loader
import loaders.RemoteUrl
import java.io.InputStream

class UrlLoader(val inner: TaggedAdapter) : Loader<RemoteUrl, InputStream> {
    val throttle = inner.delegate as Throttle
}
