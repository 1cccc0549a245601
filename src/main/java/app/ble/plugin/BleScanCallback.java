/*
 * Forwards Bluetooth LE scan results to the owning BleScanner. Each result that carries a device
 * is passed to the scanner's onDeviceFound callback, and each result is logged through the
 * scanner's logger. Batch and single results take the same path, and scan failures only reach the
 * base class.
 */
package app.ble.plugin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;
import java.util.logging.Logger;

public final class BleScanCallback extends ScanCallback {
    public final BleScanner scanner;

    public BleScanCallback(BleScanner bleScanner) {
        super();
        this.scanner = bleScanner;
    }

    @Override
    public final void onBatchScanResults(List list) {
        BleScanner bleScanner;
        if (list != null) {
            for (ScanResult scanResult : (List<ScanResult>) list) {
                BluetoothDevice device = scanResult.getDevice();
                bleScanner = this.scanner;
                if (device != null) {
                    // A result with no device is still logged below but is not forwarded.
                    bleScanner.onDeviceFound.invoke(device);
                }
                ((Logger) bleScanner.logger.getValue()).info("Device " + scanResult);
            }
        }
        super.onBatchScanResults(list);
    }

    @Override
    public final void onScanFailed(int i) {
        String.valueOf(i);
        super.onScanFailed(i);
    }

    @Override
    public final void onScanResult(int i, ScanResult scanResult) {
        BleScanner bleScanner = this.scanner;
        ((Logger) bleScanner.logger.getValue()).info("Device " + scanResult);
        if (scanResult != null) {
            BluetoothDevice device = scanResult.getDevice();
            if (device != null) {
                bleScanner.onDeviceFound.invoke(device);
            }
        }
        super.onScanResult(i, scanResult);
    }
}
