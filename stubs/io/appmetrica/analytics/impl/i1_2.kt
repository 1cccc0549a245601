// Stands in for AppMetrica's activation facade (b = activate)
package io.appmetrica.analytics.impl

import android.content.Context
import io.appmetrica.analytics.AppMetricaConfig

class i1_2 {
    var context: Context? = null
    var config: AppMetricaConfig? = null

    fun b(context: Context?, config: AppMetricaConfig?) {
        this.context = context?.applicationContext
        this.config = config
    }
}
