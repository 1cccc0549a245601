/*
 * Holds a nullable completer, null until a caller assigns one.
 */
package app.adapter

import futures.Completer

class CombinedFuture {
    var completer: Completer<Any?>? = null
}
