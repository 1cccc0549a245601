// Stands in for AppMetrica's PluginErrorDetails
package io.appmetrica.analytics.plugins

class PluginErrorDetails(val exceptionClass: String?, val message: String?)
