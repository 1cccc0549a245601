// Stands in for a player controller's state machine: phase, advance to the next phase, finish.
package player

class Controller(var phase: Int) {
    var finished = false
        private set
    var resetPosition = false
        private set

    fun advance() {
        phase++
    }

    fun finish(resetPosition: Boolean) {
        finished = true
        this.resetPosition = resetPosition
    }
}
