// Stands in for FlutterFire core's FlutterFirebaseCorePlugin (its app cache and options-to-map conversion)
package coreplugin

import appcore.AppInstance

object AppInitializer {
    @JvmStatic
    val appCache: MutableMap<String, AppInstance> = HashMap()

    @JvmStatic
    fun toOptions(options: Any?): Any? = when (options) {
        is Map<*, *> -> HashMap(options)
        else -> options
    }
}
