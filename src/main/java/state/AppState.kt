/*
 * A sealed family of application states, each carrying an integer level; failed and terminal
 * default to zero.
 */
package state

sealed interface AppState {
    val level: Int
}

enum class InitialState(override val level: Int) : AppState {
    DEFAULT(0),
}

data class ActiveState(override val level: Int) : AppState

class FailedState(override val level: Int = 0) : AppState

class TerminalState(override val level: Int = 0) : AppState
