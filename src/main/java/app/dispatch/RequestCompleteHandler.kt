package app.dispatch

import futures.Completer

// Holds the completer of a capture request's future until the request finishes.
class RequestCompleteHandler {
    var completer: Completer<Any?>? = null
}
