// Stands in for DataTransport's ClientMetrics.Builder.
package records

import metrics.UploadMetrics

class MetricsBuilder {
    var timeWindow: Any? = null
    var sourceMetrics: MutableList<Any?> = ArrayList()
    var globalMetrics: Any? = null
    var appNamespace: String = ""

    fun build(): UploadMetrics = UploadMetrics(timeWindow, sourceMetrics.toList(), globalMetrics, appNamespace)
}
