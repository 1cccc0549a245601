/*
 * Acts as a one-shot callback that forwards a value to Flutter. Type 0 answers a
 * MethodChannel.Result with a Boolean. Any other type turns a Bluetooth device into a map and
 * emits it on an EventChannel sink.
 */
package app.ble.plugin

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class ChannelCallback(
    private val target: Any, // Result or EventSink
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when(type) {
            0 -> {
                (target as MethodChannel.Result).success(it as Boolean)
            }
            else -> {
                val device = it as BluetoothDevice
                val parcel = Parcel.obtain()
                device.writeToParcel(parcel, 0)
                // The map has four keys: the MAC address as id, the name (possibly null), active
                // always true, and the device's raw Parcel bytes.
                val data = hashMapOf(
                    Pair("id", device.address),
                    Pair("name", device.name),
                    Pair("active", true),
                    Pair("data", parcel.marshall())
                )
                (target as EventChannel.EventSink).success(data)
                // The parcel is recycled only after the event has been sent.
                parcel.recycle()
            }
        }
    }
}
