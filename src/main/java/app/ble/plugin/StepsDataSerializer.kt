/*
 * Writes StepsData as stampMillis, steps and sources. excludeSteps has no element in the
 * descriptor and is never written. The two numeric fields are skipped at zero unless defaults are
 * forced, while sources is always written.
 */
package app.ble.plugin

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Encoder

object StepsDataSerializer : SerializationStrategy<StepsData> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ru.zenvonex.ble.BlePlugin.StepsData") {
        element<Long>("stampMillis", isOptional = true)
        element<Int>("steps", isOptional = true)
        // Not optional, so it is encoded on every call, even for an empty list.
        element<List<String>>("sources", isOptional = false)
    }

    override fun serialize(encoder: Encoder, value: StepsData) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.stampMillis != 0L) {
            output.encodeLongElement(descriptor, 0, value.stampMillis)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.steps != 0) {
            output.encodeIntElement(descriptor, 1, value.steps)
        }
        // The List<String> serializer is applied to a List<Any>, so every element of sources must
        // be a String or encoding throws ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val sourcesSerializer = StepsData.serializers[2] as KSerializer<Any?>
        val sources = value.sources
        output.encodeSerializableElement(descriptor, 2, sourcesSerializer, sources)
        output.endStructure(descriptor)
    }

    fun childSerializers(): Array<KSerializer<*>> = arrayOf(Long.serializer(), Int.serializer(), StepsData.serializers[2]!!)
}
