package app.dispatch

import shared.Slots

// The owner that CallbackAdapter's (Coordinator, CoordinatorToken) constructor adapts; it sends events as Slots does.
class Coordinator : Slots()
