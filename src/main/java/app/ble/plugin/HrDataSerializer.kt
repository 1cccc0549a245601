/*
 * Encodes HrData as a structure with five optional elements: id, stamp, device id, device name and
 * heart rate. The fields themselves are written by HrData.writeSelf. The object only serializes
 * and never decodes.
 */
package app.ble.plugin

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Encoder
import ru.zenvonex.ble.HrData

object HrDataSerializer : SerializationStrategy<HrData> {
    /**
     * There are five element names, in this order; childSerializers() returns one entry per element in the same
     * order.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("ru.zenvonex.ble.HrData") {
            element<Long>("id", isOptional = true)
            element<Long>("stampMillis", isOptional = true)
            element<String?>("deviceId", isOptional = true)
            element<String?>("deviceName", isOptional = true)
            element<Int>("hr", isOptional = true)
        }

    /**
     * Index 0 and 1 are Long, 2 and 3 are nullable String, and 4 is Int, matching the element
     * types declared in the descriptor.
     */
    fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(),
        Long.serializer(),
        String.serializer().nullable,
        String.serializer().nullable,
        Int.serializer()
    )

    /**
     * beginStructure and endStructure must bracket writeSelf. The same descriptor is passed to all
     * three calls so the element indexes agree.
     */
    override fun serialize(encoder: Encoder, value: HrData) {
        val output = encoder.beginStructure(descriptor)
        HrData.writeSelf(value, output, descriptor)
        output.endStructure(descriptor)
    }

}
