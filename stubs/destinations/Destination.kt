// Stands in for DataTransport's TransportContext: a destination named by its transport.
package destinations

data class Destination(val name: String)
