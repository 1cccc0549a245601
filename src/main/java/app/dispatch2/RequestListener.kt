package app.dispatch2

// The capture request's completion handler, as kind 0 names it.
typealias RequestListener = app.dispatch.RequestCompleteHandler
