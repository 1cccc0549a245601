package app.ble.plugin

import Aa.a_2
import Ca.b_2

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
            b_2()
        )
    }
}
