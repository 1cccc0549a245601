package app.ble.plugin

import Aa.a_2
import Ba.c_2
import C1.d_2
import C5.e0_2
import Ca.e_2
import Ca.l
import Ca.g_2
import Ca.p_2

object FitWorkoutSerializer : e_2<FitWorkout> {
    /**
     * Element indices 0..2 follow the g() order and must match the indices passed to w/x and the
     * order in b().
     */
    val descriptor: l = l("ru.zenvonex.ble.BlePlugin.FitWorkout", this, 3).also {
        it.g("id", true)
        it.g("startMillis", true)
        it.g("stopMillis", true)
    }

    override fun a(encoder: d_2, value: FitWorkout) {
        val output = encoder.l(descriptor)
        // Each field is written only when (output.f as e0_2).b is set or the value differs from
        // its default. A default workout therefore encodes no fields.
        if ((output.f as e0_2).b || value.id != "") {
            output.w(descriptor, 0)
            output.z(value.id)
        }
        if ((output.f as e0_2).b || value.startMillis != 0L) {
            output.x(descriptor, 1, value.startMillis)
        }
        if ((output.f as e0_2).b || value.stopMillis != 0L) {
            output.x(descriptor, 2, value.stopMillis)
        }
        output.A(descriptor)
    }

    override fun b(): Array<a_2<*>> = arrayOf(p_2.a, g_2.a, g_2.a)

    override fun c(): c_2 = descriptor
}
