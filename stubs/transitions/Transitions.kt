// Stands in for AndroidX fragment's SpecialEffectsController effect, its operation and completeEffect
package transitions

class TransitionEffect(val operation: EffectOperation)

class EffectOperation(val controller: Any?)

class EffectController {
    val effects: MutableList<TransitionEffect> = ArrayList()
    val isComplete: Boolean get() = effects.isEmpty()

    fun complete(effect: TransitionEffect) {
        effects.remove(effect)
    }
}
