package ru.zenvonex.ble

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.PowerManager
import android.os.ResultReceiver
import android.util.Base64
import app.ble.plugin.ActionCallback
import app.ble.plugin.BleScanner
import app.ble.plugin.HeartRateTicker
import app.ble.plugin.HrpGattCallback
import app.ble.plugin.Logger2
import app.ble.plugin.ServiceBundleProvider
import app.notify.NotificationHelper
import java.util.Random
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Logger

/**
 * The foreground heart-rate service. ACTION_REGISTER adds a status receiver and, on the first one,
 * starts reading from the source that the "device" preference names: the UTF-8 bytes "demo" give
 * demo readings, "gps" (or no device) gps status ticks, anything else is a marshalled BluetoothDevice.
 * Receivers get code 1 when it runs, 3 with each reading or status bundle and 2 when it stops.
 */
class HRPService : Service() {
    @JvmField
    val logger: Logger = Logger.getLogger("HRPService")

    fun getLogger() = logger

    @Volatile
    var reader: BleScanner? = null
    @Volatile
    var gatt: BluetoothGatt? = null
    val preferences: SharedPreferences by lazy { ServiceBundleProvider(this, 2)() as SharedPreferences }
    val callbackReceivers = CopyOnWriteArrayList<ResultReceiver>()
    val heartRateServiceUuid: UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
    val heartRateMeasurementUuid: UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
    val descriptorUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    @Volatile
    var lastStatus: Bundle? = null
    val invalidId = -1
    /** The gps status bundle. */
    val notificationManager = lazy { ServiceBundleProvider(this, 3)() as Bundle }
    /** The demo status bundle. */
    val handler = lazy { ServiceBundleProvider(this, 4)() as Bundle }
    var fallbackHeartRate = 80
    val random = Random()
    val powerManager = lazy { ServiceBundleProvider(this, 0)() as PowerManager }
    private val wakeLock by lazy { ServiceBundleProvider(this, 1)() as PowerManager.WakeLock }
    private val tickHandler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        @Suppress("DEPRECATION")
        val receiver = intent?.getParcelableExtra<ResultReceiver>(EXTRA_STATUS_RECEIVER)
        if (intent?.action == ACTION_UNREGISTER) {
            // Each intent brings its own ResultReceiver object, so the one to remove is found by its binder.
            callbackReceivers.removeAll { it.binder() == receiver?.binder() }
        } else if (running) {
            if (receiver != null) {
                callbackReceivers.add(receiver)
                receiver.send(1, null)
                lastStatus?.let { receiver.send(3, it) }
            }
        } else {
            if (receiver != null) callbackReceivers.add(receiver)
            startUp()
        }
        return START_NOT_STICKY
    }

    private fun startUp() {
        running = true
        Logger2.obtain()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.ble_canal_name), NotificationManager.IMPORTANCE_LOW)
        )
        // The launcher entry enabled now: an icon switch disables MainActivity for its alias.
        val launcher = packageManager.getLaunchIntentForPackage(packageName)?.component ?: ComponentName(packageName, "ru.zenvonex.app.MainActivity")
        startForeground(NOTIFICATION_ID, NotificationHelper.buildNotification(this, launcher))
        wakeLock.acquire()
        callbackReceivers.forEach { it.send(1, null) }
        val device = Base64.decode(preferences.getString("device", "") ?: "", Base64.DEFAULT)
        when {
            device.contentEquals("demo".toByteArray()) -> startTicker(1)
            device.isEmpty() || device.contentEquals("gps".toByteArray()) -> startTicker(0)
            else -> {
                val parcel = Parcel.obtain()
                parcel.unmarshall(device, 0, device.size)
                parcel.setDataPosition(0)
                val bluetoothDevice = BluetoothDevice.CREATOR.createFromParcel(parcel)
                parcel.recycle()
                reader = BleScanner(this, ActionCallback(bluetoothDevice, this, HrpGattCallback(this, bluetoothDevice), 3))
            }
        }
    }

    private fun ResultReceiver.binder(): IBinder = Parcel.obtain().run {
        writeToParcel(this, 0)
        setDataPosition(0)
        readStrongBinder().also { recycle() }
    }

    /** Runs HeartRateTicker of the kind (0 gps, 1 demo) now and then every second. */
    private fun startTicker(kind: Int) {
        val ticker = HeartRateTicker(this, kind)
        tick = object : Runnable {
            override fun run() {
                ticker.run()
                tickHandler.postDelayed(this, 1000)
            }
        }.also { tickHandler.post(it) }
    }

    override fun onDestroy() {
        running = false
        tick?.let { tickHandler.removeCallbacks(it) }
        tick = null
        gatt?.close()
        gatt = null
        reader?.also { reader = null }?.close()
        callbackReceivers.forEach { it.send(2, null) }
        callbackReceivers.clear()
        if (wakeLock.isHeld) wakeLock.release()
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    companion object {
        const val ACTION_REGISTER = "ru.zenvonex.ble.ACTION_REGISTER"
        const val ACTION_UNREGISTER = "ru.zenvonex.ble.ACTION_UNREGISTER"
        const val EXTRA_STATUS_RECEIVER = "EXTRA_STATUS_RECEIVER"
        const val CHANNEL_ID = "CHANNEL_HRP_SCAN"
        const val NOTIFICATION_ID = 10

        @JvmField
        @Volatile
        var running = false
        val isRunning get() = running
        val isActive get() = running

        /** The status bundle of a device: id (address), name, active true and empty data. */
        @JvmStatic
        fun createDeviceBundle(device: BluetoothDevice) = Bundle().apply {
            putString("id", device.address)
            putString("name", try { device.name } catch (e: SecurityException) { null })
            putBoolean("active", true)
            putByteArray("data", byteArrayOf())
        }
    }
}
