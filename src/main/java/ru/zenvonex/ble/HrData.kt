package ru.zenvonex.ble

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/** One stored heart-rate reading; id is the store's key (0 until stored). */
data class HrData(
    var id: Long = 0,
    val stampMillis: Long = 0,
    val deviceId: String? = null,
    val deviceName: String? = null,
    val hr: Int = 0
) {
    /** The pseudo-device form: id is the device id, name its name, stamp the time. */
    constructor(id: String, name: String?, stamp: Long, hr: Int) : this(0, stamp, id, name, hr)

    companion object {
        /** Writes the elements that differ from their defaults, or all if the format asks for defaults. */
        @JvmStatic
        fun writeSelf(self: HrData, output: CompositeEncoder, desc: SerialDescriptor) {
            if (output.shouldEncodeElementDefault(desc, 0) || self.id != 0L) output.encodeLongElement(desc, 0, self.id)
            if (output.shouldEncodeElementDefault(desc, 1) || self.stampMillis != 0L) output.encodeLongElement(desc, 1, self.stampMillis)
            if (output.shouldEncodeElementDefault(desc, 2) || self.deviceId != null) output.encodeNullableSerializableElement(desc, 2, String.serializer(), self.deviceId)
            if (output.shouldEncodeElementDefault(desc, 3) || self.deviceName != null) output.encodeNullableSerializableElement(desc, 3, String.serializer(), self.deviceName)
            if (output.shouldEncodeElementDefault(desc, 4) || self.hr != 0) output.encodeIntElement(desc, 4, self.hr)
        }
    }
}
