// Stands in for EmojiCompat's MetadataRepoLoaderCallback
package loading

abstract class LoadResult {
    abstract fun loaded(repo: Any)

    abstract fun fail(t: Throwable)
}
