// Stands in for AppMetrica's plugin error reporter (a = report the error on the reporter)
package io.appmetrica.analytics.impl

import io.appmetrica.analytics.plugins.PluginErrorDetails

class B0 {
    val reported: MutableList<Pair<PluginErrorDetails?, String?>> = ArrayList()

    companion object {
        @JvmStatic
        fun a(reporter: B0, details: PluginErrorDetails?, message: String?) {
            synchronized(reporter.reported) { reporter.reported.add(details to message) }
        }
    }
}
