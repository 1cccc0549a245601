// Stands in for EmojiCompat's FontRequestEmojiCompatConfig.FontRequestMetadataLoader: reads the font from its provider on the executor
package fontload

import android.content.Context
import android.net.Uri
import loading.LoadResult
import java.util.concurrent.Executor

class RequestFontLoader(private val context: Context, private val authority: String) : FontLoader {
    val lock = Any()
    var executor: Executor? = null

    override fun load(callback: LoadResult) {
        val executor = synchronized(lock) { this.executor!! }
        executor.execute {
            try {
                // Reads raw bytes from the authority; EmojiCompat fetches the font through
                // FontsContractCompat.
                val bytes = context.contentResolver.openInputStream(Uri.parse("content://$authority"))!!.use { it.readBytes() }
                callback.loaded(bytes)
            } catch (e: Exception) {
                callback.fail(e)
            }
        }
    }
}
