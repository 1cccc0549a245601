// Stands in for FlutterFire core's Pigeon PigeonInitializeResponse
package coreplugin

class AppResponse {
    var name: String? = null
    var options: Any? = null
    var dataCollectionEnabled: Boolean? = null
    var pluginConstants: Map<String, Any?>? = null
}
