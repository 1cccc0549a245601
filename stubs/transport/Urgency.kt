// Stands in for DataTransport's Priority.
package transport

enum class Urgency { DEFAULT, VERY_LOW, HIGHEST }
