// Stand-in for Firebase Crashlytics' BreadcrumbSource.
package breadcrumbs

import crash.BreadcrumbReceiver

interface BreadcrumbSource {
    fun setBreadcrumbReceiver(param: BreadcrumbReceiver?)
}
