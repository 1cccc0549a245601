// Stands in for EmojiCompat's MetadataRepoLoader
package fontload

import loading.LoadResult

interface FontLoader {
    fun load(callback: LoadResult)
}
