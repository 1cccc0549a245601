package app.dispatch

// Re-reads its state on request.
class Refresher(private val onRefresh: Runnable) {
    fun refresh() = onRefresh.run()
}
