package app.ble.plugin

import ru.zenvonex.ble.HrData

object HrDataSerializer : Ca.e_2<HrData> {
    /**
     * There are five element names, in this order; b() returns one entry per element in the same
     * order.
     */
    val descriptor: Ca.l =
        Ca.l("ru.zenvonex.ble.HrData", this, 5).apply {
            g("id", true)
            g("stampMillis", true)
            g("deviceId", true)
            g("deviceName", true)
            g("hr", true)
        }

    override fun b(): Array<Aa.a_2<*>> = arrayOf(
        Ca.g_2.a,
        Ca.g_2.a,
        Ca.h_2(),
        Ca.h_2(),
        Ca.f_2.a
    )

    override fun a(encoder: C1.d_2, value: HrData) {
        val output = encoder.l(descriptor)
        HrData.writeSelf(value, output, descriptor)
        output.A(descriptor)
    }

    override fun c(): Ba.c_2 = descriptor

}
