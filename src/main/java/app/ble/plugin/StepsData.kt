package app.ble.plugin

import kotlinx.serialization.KSerializer as a_2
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
         * Only index 2, sources, needs its own serializer. The null slots belong to the primitive
         * fields.
         */
        val serializers: Array<a_2<*>?> = arrayOf(
            null, null,
            ListSerializer(String.serializer())
        )

        fun serializer(): SerializationStrategy<StepsData> = StepsDataSerializer
    }
}
