// Stands in for kotlin's Function1 (a Boolean callback) under its renamed name
package callbacks

typealias ResultCallback = (Boolean) -> Unit
