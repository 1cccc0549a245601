// Stand-in for Glide's ModelLoaderFactory: builds a loader, using the registry for the loaders it wraps.
package loaders;

public interface LoaderFactory {
    Loader<?, ?> createFetcher(LoaderRegistry registry);
}
