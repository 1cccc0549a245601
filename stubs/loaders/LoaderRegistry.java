// Stand-in for Glide's MultiModelLoaderFactory: the loader registered for a model class and a data class.
package loaders;

public interface LoaderRegistry {
    Loader<?, ?> build(Class<?> model, Class<?> data);
}
