package app.ble.plugin

import Aa.a_2
import Ba.c_2
import C1.d_2
import C1.v_2
import C5.e0_2
import Ca.e_2
import Ca.l
import Ca.g_2
import Ca.f_2
import E0.i_2

object StepsDataSerializer : e_2<StepsData> {
    val descriptor: l = l("ru.zenvonex.ble.BlePlugin.StepsData", this, 3).also {
        it.g("stampMillis", true)
        it.g("steps", true)
        it.g("sources", false)
    }

    override fun a(encoder: d_2, value: StepsData) {
        val output = encoder.l(descriptor)
        if ((output.f as e0_2).b || value.stampMillis != 0L) {
            output.x(descriptor, 0, value.stampMillis)
        }
        if ((output.f as e0_2).b || value.steps != 0) {
            output.w(descriptor, 1)
            // Both paths pass the same decimal text (1200 gives "1200") and differ only in the
            // writer that receives it.
            if (output.b) {
                output.z(value.steps.toString())
            } else {
                ((output.c as i_2).b as v_2).n(value.steps.toLong().toString())
            }
        }
        @Suppress("UNCHECKED_CAST")
        val sourcesSerializer = StepsData.serializers[2] as a_2<Any?>
        val sources = value.sources
        // sources is always written, with no default check. excludeSteps is never serialized.
        output.w(descriptor, 2)
        sourcesSerializer.a(output, sources)
        output.A(descriptor)
    }

    /**
     * The !! relies on StepsData.serializers[2] being non-null.
     */
    override fun b(): Array<a_2<*>> = arrayOf(g_2.a, f_2.a, StepsData.serializers[2]!!)

    override fun c(): c_2 = descriptor
}
