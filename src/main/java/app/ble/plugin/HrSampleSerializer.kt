package app.ble.plugin

import Aa.a_2
import Ba.c_2
import C1.d_2
import C5.e0_2
import Ca.e_2
import Ca.l
import Ca.g_2

object HrSampleSerializer : e_2<HrSample> {
    /**
     * Indices 0..2 follow this g() order and must line up with the w/x calls and b().
     */
    val descriptor: l = l("ru.zenvonex.ble.BlePlugin.HrSample", this, 3).also {
        it.g("stamp", true)
        it.g("hr", true)
        it.g("durationMillis", true)
    }

    override fun a(encoder: d_2, value: HrSample) {
        val output = encoder.l(descriptor)
        if ((output.f as e0_2).b || value.stamp != 0L) {
            output.x(descriptor, 0, value.stamp)
        }
        // compareTo treats -0.0 and NaN as different from 0.0, so both are still written. Only
        // +0.0 is skipped.
        if ((output.f as e0_2).b || value.hr.compareTo(0.0) != 0) {
            output.w(descriptor, 1)
            output.s(value.hr)
        }
        if ((output.f as e0_2).b || value.durationMillis != 0L) {
            output.x(descriptor, 2, value.durationMillis)
        }
        output.A(descriptor)
    }

    override fun b(): Array<a_2<*>> = arrayOf(g_2.a, Ca.d_2.a, g_2.a)

    override fun c(): c_2 = descriptor
}
