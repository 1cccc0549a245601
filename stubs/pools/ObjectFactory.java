// Stand-in for Glide's FactoryPools.Factory: makes a new pooled object.
package pools;

public interface ObjectFactory {
    Object createDigest();
}
