/*
 * Handles GATT events for one heart-rate device. On connect it starts service discovery, and once
 * services are found it enables notifications on the measurement characteristic. Each notification
 * is parsed into a heart rate, logged, saved as a sample when present, stored as the service's
 * last status and sent to every receiver. On disconnect, receivers are told the device is
 * inactive, and the service's reader is closed and replaced by a BleScanner wrapping this
 * callback. Connecting closes and clears that shared reader again.
 */
package app.ble.plugin

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import ru.zenvonex.ble.HRPService
import ru.zenvonex.ble.HrData

class HrpGattCallback(
    val service: HRPService,
    val device: BluetoothDevice
) : BluetoothGattCallback() {

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        val device = this.device
        val service = this.service
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                service.logger.info("Connected device $device")
                gatt?.discoverServices()
                // The reader installed on an earlier disconnect is not needed while connected, so
                // it is closed and cleared.
                service.reader?.close()
                service.reader = null
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                service.logger.info("Disconnected device $device")
                // Receivers get code 3 with active=false, while measurement bundles carry hr and
                // data instead.
                val resultData = HRPService.createDeviceBundle(device)
                resultData.putBoolean("active", false)
                for (rec in service.callbackReceivers) {
                    rec.send(3, resultData)
                }
                service.reader?.close()
                // The old reader is closed before being replaced so it is not left running
                // alongside the new one.
                service.reader = BleScanner(
                    service,
                    ActionCallback(
                        device,
                        service,
                        this@HrpGattCallback,
                        3
                    )
                )
            }
        }

        super.onConnectionStateChange(gatt, status, newState)
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        val service = this.service
        try {
            val gattService = gatt?.getService(service.heartRateServiceUuid)
            val cc = gattService?.getCharacteristic(service.heartRateMeasurementUuid)
            if (cc != null) {
                // Notifications are enabled locally first. The descriptor write then enables them
                // on the device, and it is skipped when the characteristic or the descriptor is
                // missing.
                gatt?.setCharacteristicNotification(cc, true)
            }
            val descriptor = cc?.getDescriptor(service.descriptorUuid)
            if (descriptor != null) {
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt?.writeDescriptor(descriptor)
            }
        } catch (e: SecurityException) {
            service.logger.severe("unable to bte read $e")
        }
        super.onServicesDiscovered(gatt, status)
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        val device = this.device
        val service = this.service
        try {
            if (characteristic?.uuid == service.heartRateMeasurementUuid) {
                // 18 is UINT16, 17 is UINT8
                val offset = if (((characteristic?.getIntValue(17, 0) ?: 0) and 1) == 1) {
                    18
                } else {
                    17
                }
                val value = characteristic?.value?.toTypedArray()
                val valueText = value?.joinToString(" ")
                // `hr` holds the flags byte here, and it is replaced by the rate below.
                var hr: Int? = characteristic?.getIntValue(17, 0)
                // Flag bits 1-2 equal to 2: sensor contact is supported but not detected
                val contactLost = hr != null && (hr and 0b110) shr 1 == 2
                hr = if (contactLost) {
                    null
                } else {
                    // The rate always starts at byte 1, right after the flags.
                    characteristic?.getIntValue(offset, 1)
                }
                val stamp = System.currentTimeMillis()
                service.logger.info(
                    "${stamp / 1000}: Device ${device.address} ${device.name} HRP value $hr ($valueText)"
                )
                // A sample is stored only when a rate was read, but the bundle below is still sent
                // with the raw bytes.
                if (hr != null) {
                    FitnessBlePlugin.logger?.addSample(
                        HrData(
                            stampMillis = stamp, deviceId = device.address,
                            deviceName = device.name, hr = hr
                        )
                    )
                }
                val resultData = HRPService.createDeviceBundle(device)
                if (hr != null) {
                    resultData.putInt("hr", hr)
                }
                resultData.putByteArray("data", (value ?: emptyArray()).toByteArray())
                // lastStatus keeps the newest bundle even when it has no hr.
                service.lastStatus = resultData
                for (rec in service.callbackReceivers) {
                    rec.send(3, resultData)
                }
            }
        } catch (e: SecurityException) {
            service.logger.severe("unable to bte read $e")
        }
        super.onCharacteristicChanged(gatt, characteristic)
    }

}
