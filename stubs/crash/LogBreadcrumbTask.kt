// Stand-in for Firebase Crashlytics' log-write task: writes one log line at its elapsed time.
package crash

class LogBreadcrumbTask(
    private val core: CrashCore,
    private val elapsedMillis: Long,
    private val message: String,
    private val kind: Int
) : Runnable {
    override fun run() {
        core.logLines.add(elapsedMillis to message)
    }
}
