// Stands in for Flutter's EventChannel.EventSink under its renamed name
package events

typealias EventSink = io.flutter.plugin.common.EventChannel.EventSink
