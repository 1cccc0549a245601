package app.ble.plugin

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Encoder

object FitWorkoutSerializer : SerializationStrategy<FitWorkout> {
    /**
     * Element indices 0..2 follow the element order and must match the indices passed to the
     * encode calls and the order in childSerializers().
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ru.zenvonex.ble.BlePlugin.FitWorkout") {
        element<String>("id", isOptional = true)
        element<Long>("startMillis", isOptional = true)
        element<Long>("stopMillis", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: FitWorkout) {
        val output = encoder.beginStructure(descriptor)
        // Each field is written only when the Json encodes defaults or the value differs from
        // its default. A default workout therefore encodes no fields.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.id != "") {
            output.encodeStringElement(descriptor, 0, value.id)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.startMillis != 0L) {
            output.encodeLongElement(descriptor, 1, value.startMillis)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.stopMillis != 0L) {
            output.encodeLongElement(descriptor, 2, value.stopMillis)
        }
        output.endStructure(descriptor)
    }

    fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), Long.serializer(), Long.serializer())
}
