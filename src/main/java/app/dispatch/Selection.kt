package app.dispatch

// The current selection; -1 means nothing is selected.
class Selection(var index: Int)
