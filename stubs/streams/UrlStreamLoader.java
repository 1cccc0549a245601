// Stand-in for Glide's UrlLoader: loads a java.net.URL as an InputStream through the RemoteUrl loader it wraps.
package streams;

import java.io.InputStream;
import java.net.URL;

import loaders.Loader;

public final class UrlStreamLoader implements Loader<URL, InputStream> {
    public final Loader<?, ?> inner;

    public UrlStreamLoader(Loader<?, ?> inner) {
        this.inner = inner;
    }
}
