/*
 * Holds a step count record, and its companion hands out the custom serializer together with
 * per-field serializers indexed by descriptor position.
 */
package app.ble.plugin

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class StepsData(
    val stampMillis: Long,
    val steps: Int,
    val excludeSteps: Int,
    val sources: List<Any>
) {
    companion object {
        /**
         * Index 2 matches the "sources" element of StepsDataSerializer. The first two slots are
         * null because those fields are encoded as primitives.
         */
        val serializers: Array<KSerializer<*>?> = arrayOf(
            null, null,
            ListSerializer(String.serializer())
        )

        fun serializer(): SerializationStrategy<StepsData> = StepsDataSerializer
    }
}
