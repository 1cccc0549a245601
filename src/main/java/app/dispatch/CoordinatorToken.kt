package app.dispatch

// A marker passed with the Coordinator; not kept.
class CoordinatorToken
