/*
 * Scans for Bluetooth LE devices that advertise one service UUID while the adapter is on, and
 * keeps a partial wake lock for as long as the object is open. The constructor acquires the wake
 * lock, registers a receiver for adapter state changes, and starts scanning through
 * updateScanState. updateScanState can be called again at any time, because it tears down the
 * previous scan before starting a new one. close stops scanning, unregisters the receiver and
 * releases the wake lock. The system services are created lazily by LazySystemService, which picks
 * each one by index.
 */
package app.ble.plugin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.ContextWrapper
import android.content.IntentFilter
import android.os.ParcelUuid
import android.os.PowerManager
import java.io.Closeable
import java.util.UUID
import java.util.logging.Logger
import receivers.BleStateReceiver

class BleScanner(
    val context: ContextWrapper,
    @JvmField val onDeviceFound: (BluetoothDevice?) -> Unit
) : Closeable {
    /**
     * Unlike the fields below, this is the Lazy object itself rather than a delegated property, so
     * callers read it through .value. Index 0 selects the logger.
     */
    @JvmField val logger = lazy { LazySystemService(this, 0).invoke() as Logger }
    /**
     * Nullable because LazySystemService returns null when the Bluetooth service lookup throws; in
     * that case updateScanState sees a null state and does nothing.
     */
    private val bluetoothManager: BluetoothManager? by lazy { LazySystemService(this, 1).invoke() as BluetoothManager? }
    internal val powerManager: PowerManager by lazy { LazySystemService(this, 2).invoke() as PowerManager }
    /**
     * Built from powerManager, so first use also initialises powerManager. The wake lock is
     * acquired with no timeout and stays held until close.
     */
    private val wakeLock: PowerManager.WakeLock by lazy { LazySystemService(this, 3).invoke() as PowerManager.WakeLock }

    /**
     * The scan filter matches only advertisements that carry this service UUID.
     */
    private val serviceUuid = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
    private val measurementUuid = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
    private val clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    private var bluetoothAdapter: BluetoothAdapter? = null
    private var leScanner: BluetoothLeScanner? = null

    private val scanCallback: ScanCallback = BleScanCallback(this)
    private val stateReceiver = BleStateReceiver(this, 2)

    init {
        if (!wakeLock.isHeld) {
            wakeLock.acquire()
        }
        context.registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        // A scan that fails to start leaves no scanner to close, so both are released here.
        try {
            updateScanState()
        } catch (e: Throwable) {
            close()
            throw e
        }
    }

    /**
     * Also called from the constructor's failure path. The receiver is registered before
     * updateScanState runs, so unregisterReceiver always has a registration to remove.
     */
    override fun close() {
        stopScan()
        context.unregisterReceiver(stateReceiver)
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }

    @Suppress("MissingPermission")
    fun stopScan() {
        try {
            leScanner?.stopScan(scanCallback)
        } catch (e: Throwable) {

        }
        try {
            bluetoothAdapter?.cancelDiscovery()
        } catch (e: Throwable) {

        }
        leScanner = null
        bluetoothAdapter = null
    }

    fun updateScanState() {
        // The state is null when the manager or the adapter is missing. A null state falls to the
        // else branch, as do the turning-on and turning-off states, and the current scan is left
        // unchanged.
        val state = bluetoothManager?.adapter?.state
        when (state) {
            BluetoothAdapter.STATE_ON -> {
                // Stops any earlier scan first, so a repeated STATE_ON does not leave two scans
                // registered to the same callback.
                stopScan()

                bluetoothAdapter = bluetoothManager?.adapter
                // stopScan has just cleared leScanner. If the adapter has no LE scanner, it stays
                // null and startScan is skipped, but classic discovery below still starts.
                bluetoothAdapter?.bluetoothLeScanner?.let { scanner ->
                    leScanner = scanner
                }

                val scanFilter: ScanFilter = ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid(serviceUuid))
                    .build()

                // A report delay of 0 delivers each result at once instead of batching. Aggressive
                // matching with one advertisement reports a device after a single sighting.
                val scanSettings = ScanSettings.Builder()
                    .setReportDelay(0)
                    .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
                    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                    .build()

                leScanner?.startScan(
                    listOf(scanFilter),
                    scanSettings,
                    scanCallback
                )

                // Starts classic device discovery in addition to the LE scan; stopScan cancels it.
                bluetoothAdapter?.startDiscovery()
            }
            BluetoothAdapter.STATE_OFF -> {
                stopScan()
            }
            else -> return
        }
    }

}
