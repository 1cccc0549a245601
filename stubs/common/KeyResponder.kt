// Stands in for Flutter's KeyEmbedderResponder: sends synthesized key events to the engine (here it keeps them)
package common

class KeyResponder {
    val sent: MutableList<List<Any>> = ArrayList()

    fun emitKey(isDown: Boolean, logical: Long, physical: Long, timestampMs: Long) {
        sent.add(listOf(isDown, logical, physical, timestampMs))
    }
}
