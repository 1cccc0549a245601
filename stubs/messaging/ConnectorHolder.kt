// Stands in for a Firebase component holding a connector delivered by a deferred provider.
package messaging

class ConnectorHolder {
    var connector: Any? = null
}
