// Stands in for the callback of EmojiCompat's BackgroundDefaultLoader.doLoad: forwards, then shuts the executor down
package fontload

import loading.LoadResult
import java.util.concurrent.ThreadPoolExecutor

class LoadCallback(private val result: LoadResult, private val executor: ThreadPoolExecutor) : LoadResult() {
    override fun loaded(repo: Any) {
        try {
            result.loaded(repo)
        } finally {
            executor.shutdown()
        }
    }

    override fun fail(t: Throwable) {
        try {
            result.fail(t)
        } finally {
            executor.shutdown()
        }
    }
}
