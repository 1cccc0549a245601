// Stands in for a Flutter plugin's network service description, serialised with prefixed keys
package plugin

class ServiceInfo(val name: String, val type: String, val port: Int) {
    fun describe(prefix: String): Map<String, Any?> =
        mapOf(prefix + "name" to name, prefix + "type" to type, prefix + "port" to port)
}
