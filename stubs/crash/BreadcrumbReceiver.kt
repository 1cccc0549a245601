// Stand-in for Firebase Crashlytics' analytics breadcrumb receiver: holds the crash core it logs to.
package crash

class BreadcrumbReceiver(val session: CrashCore)
