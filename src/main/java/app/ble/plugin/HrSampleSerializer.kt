/*
 * Writes HrSample values with kotlinx.serialization as a structure of stamp, hr and
 * durationMillis. When the format doesn't force defaults, a field equal to its zero default is
 * skipped.
 */
package app.ble.plugin

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Encoder

object HrSampleSerializer : SerializationStrategy<HrSample> {
    /**
     * Indices 0..2 follow this element order and must line up with the encode calls and childSerializers().
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ru.zenvonex.ble.BlePlugin.HrSample") {
        element<Long>("stamp", isOptional = true)
        element<Double>("hr", isOptional = true)
        element<Long>("durationMillis", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: HrSample) {
        val output = encoder.beginStructure(descriptor)
        // shouldEncodeElementDefault is true when the format encodes defaults, for example Json
        // with encodeDefaults. Otherwise a zero field is dropped: {stamp=0, hr=72.0,
        // durationMillis=0} encodes as {"hr":72.0}.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.stamp != 0L) {
            output.encodeLongElement(descriptor, 0, value.stamp)
        }
        // compareTo orders doubles totally, so -0.0 and NaN both count as different from 0.0 and
        // are written.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.hr.compareTo(0.0) != 0) {
            output.encodeDoubleElement(descriptor, 1, value.hr)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.durationMillis != 0L) {
            output.encodeLongElement(descriptor, 2, value.durationMillis)
        }
        output.endStructure(descriptor)
    }

    fun childSerializers(): Array<KSerializer<*>> = arrayOf(Long.serializer(), Double.serializer(), Long.serializer())
}
