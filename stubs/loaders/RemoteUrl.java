// Stand-in for Glide's GlideUrl: the model class of remote URLs.
package loaders;

public final class RemoteUrl {
}
