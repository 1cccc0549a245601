// Stands in for a Flutter plugin's action that owns an event channel (its sink and channel name)
package plugin

import io.flutter.plugin.common.EventChannel.EventSink

class ChannelHandler(val channelName: String) {
    var eventSink: EventSink? = null
}
