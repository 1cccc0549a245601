// Stands in for DataTransport's Event: code, payload, priority and product data.
package transport

data class Payload(val code: Int?, val payload: Any?, val priority: Urgency, val productData: Any?)
