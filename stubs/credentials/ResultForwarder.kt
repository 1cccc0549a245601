// Stands in for AndroidX credentials' result callback lambda (a Function1).
package credentials

typealias ResultForwarder = (Any?) -> Unit
