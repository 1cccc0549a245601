// Stand-in for Glide's ModelLoader: turns a model of type M into data of type D.
package loaders;

public interface Loader<M, D> {
}
