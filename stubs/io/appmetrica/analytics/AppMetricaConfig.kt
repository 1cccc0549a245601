// Stands in for AppMetrica's AppMetricaConfig
package io.appmetrica.analytics

class AppMetricaConfig(val apiKey: String)
