// Stand-in for Firebase Crashlytics' AnalyticsEventReceiver.
package analytics

import android.os.Bundle

interface AnalyticsReceiver {
    fun logBreadcrumb(type: String?, parameters: Bundle)
}
