package streams

import app.ble.plugin.BleScanner
import app.ble.plugin.ChannelCallback
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import kotlin.jvm.internal.Ref

/** A scan channel: listening starts a BleScanner that sends each device found; cancelling closes it and the channel. */
class ChannelStreamHandler(
    private val scanner: Ref.ObjectRef<BleScanner?>,
    private val binding: ActivityPluginBinding,
    private val channel: EventChannel
) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        scanner.element = BleScanner(binding.activity, ChannelCallback(events, 1))
    }

    override fun onCancel(arguments: Any?) {
        scanner.element?.close()
        scanner.element = null
        channel.setStreamHandler(null)
    }
}
