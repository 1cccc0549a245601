/*
 * Robolectric tests for HRPService, which sends heart-rate results to registered ResultReceivers
 * and stores readings in FitnessBlePlugin.logger's hrDataBox. Each test seeds the "device" entry
 * of the "HRPService" preferences through start(): the bytes of "demo", nothing, or a parcelled
 * BluetoothDevice. It then starts the service with ACTION_REGISTER and drives time with idle() and
 * Bluetooth through Robolectric shadows. The tests expect result code 1 first on registering, 3
 * for each reading and 2 last after destroy; Rec records these and stored() waits for the matching
 * rows.
 */
package ru.zenvonex.ble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.content.pm.PackageManager.DONT_KILL_APP
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.ResultReceiver
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import app.ble.plugin.FitnessBlePlugin
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class HRPServiceTest {
    /**
     * Keeps every result in arrival order, copying each Bundle so a recorded entry still shows the
     * values it had when sent.
     */
    class Rec : ResultReceiver(null) {
        val got = mutableListOf<Pair<Int, Bundle?>>()
        override fun onReceiveResult(code: Int, data: Bundle?) { got += code to data?.let { Bundle(it) } }
        /**
         * Only code 3 results, each of which must carry a Bundle or the !! throws.
         */
        fun readings() = got.filter { it.first == 3 }.map { it.second!! }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val rec = Rec()

    @Before
    fun setUp() {
        // Reset before each test; stored() reads it with !!, so the tests rely on the started
        // service setting it again.
        FitnessBlePlugin.logger = null
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    private fun intent(action: String, r: ResultReceiver) =
        Intent(app, HRPService::class.java).setAction(action).putExtra(HRPService.EXTRA_STATUS_RECEIVER, r)

    private fun start(device: ByteArray?): ServiceController<HRPService> {
        // Stored as Base64 text under "device" with commit(), so it is in place before create();
        // with null nothing is written, and the GPS test expects id "gps".
        device?.let { app.getSharedPreferences("HRPService", 0).edit().putString("device", Base64.encodeToString(it, Base64.DEFAULT)).commit() }
        // create() then onStartCommand with flags 0 and start id 1; later commands in a test pass
        // ids 2 and 3.
        return Robolectric.buildService(HRPService::class.java, intent(HRPService.ACTION_REGISTER, rec)).create().startCommand(0, 1)
    }

    /**
     * Advances the main looper clock by s seconds and runs what falls due; idle(0) runs only tasks
     * already due.
     */
    private fun idle(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    private fun stored(n: Int): List<HrData> {
        val box = FitnessBlePlugin.logger!!.hrDataBox
        // Stores may land off the main thread, so this makes up to 301 polls of 10 ms (about 3 s)
        // for n rows. On timeout it returns what is there, and the caller's comparison fails.
        for (i in 0..300) if (box.count() >= n) break else Thread.sleep(10)
        return box.query().build().find()
    }

    @Test
    fun demoModeSendsStoresAndStops() {
        val controller = start("demo".toByteArray())
        val service = controller.get()
        assertTrue(HRPService.running)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        assertEquals(1, rec.got.first().first)
        // Four seconds of looper time must give at least four demo readings.
        idle(4)
        val readings = rec.readings()
        assertTrue(readings.size >= 4)
        val hrs = readings.map { assertEquals("demo", it.getString("id")); it.getInt("hr") }
        assertTrue(hrs.all { it in 40..180 })
        // Consecutive demo values may differ by at most 2, so 70, 72, 71 passes but 70, 73 fails.
        assertTrue(hrs.zipWithNext().all { (a, b) -> Math.abs(a - b) <= 2 })
        assertEquals(hrs.last(), service.lastStatus!!.getInt("hr"))
        val rows = stored(hrs.size)
        assertEquals(hrs, rows.map { it.hr })
        assertTrue(rows.all { it.deviceId == "demo" && it.stampMillis > 0 })

        controller.destroy()
        // Destroy sends code 2 last, clears running and releases the wake lock.
        assertEquals(2, rec.got.last().first)
        assertFalse(HRPService.running)
        assertFalse(lock.isHeld)
        val count = rec.got.size
        // Three more seconds with no new results show that no reading timer outlives destroy.
        idle(3)
        assertEquals(count, rec.got.size)
    }

    @Test
    fun notificationOpensTheEnabledLauncherEntry() {
        // Starts a service with no device, takes the component its notification's content intent
        // opens, then destroys it.
        val opens = { start(null).run { shadowOf(shadowOf(get()).lastForegroundNotification.contentIntent).savedIntent.component.also { destroy() } } }
        assertEquals(ComponentName(app, "ru.zenvonex.app.MainActivity"), opens())
        // What the switch to the red icon leaves: its alias enabled, MainActivity disabled.
        app.packageManager.setComponentEnabledSetting(ComponentName(app, "ru.zenvonex.app.Red"), COMPONENT_ENABLED_STATE_ENABLED, DONT_KILL_APP)
        app.packageManager.setComponentEnabledSetting(ComponentName(app, "ru.zenvonex.app.MainActivity"), COMPONENT_ENABLED_STATE_DISABLED, DONT_KILL_APP)
        assertEquals(ComponentName(app, "ru.zenvonex.app.Red"), opens())
    }

    @Test
    fun gpsModeAndReceiversRegisteringWhileRunning() {
        val controller = start(null)
        idle(1)
        val gps = rec.readings().last()
        assertEquals("gps", gps.getString("id"))
        // In GPS mode hr carries the service's invalidId rather than a measured rate.
        assertEquals(controller.get().invalidId, gps.getInt("hr"))
        val late = Rec()
        // A receiver registering while running gets code 1 and then the latest reading at once,
        // without waiting for the next one.
        controller.withIntent(intent(HRPService.ACTION_REGISTER, late)).startCommand(0, 2)
        assertEquals(listOf(1, 3), late.got.map { it.first })
        assertEquals("gps", late.got[1].second!!.getString("id"))
        // As on a device, the unregister intent brings another ResultReceiver object for the same binder.
        val copy = Parcel.obtain().run { late.writeToParcel(this, 0); setDataPosition(0); ResultReceiver.CREATOR.createFromParcel(this) }
        controller.withIntent(intent(HRPService.ACTION_UNREGISTER, copy)).startCommand(0, 3)
        idle(2)
        // Two more seconds bring nothing to late, while rec keeps receiving.
        assertEquals(2, late.got.size)
        assertTrue(rec.readings().size >= 3)
        controller.destroy()
    }

    @Test
    fun deviceModeConnectsReadsAndReconnects() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        val device = adapter.getRemoteDevice("00:11:22:33:AA:BB")
        val parcel = Parcel.obtain().also { device.writeToParcel(it, 0) }
        val controller = start(parcel.marshall())
        val service = controller.get()
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // Exactly one scan must be running; its result leads the service to connect, which sets
        // gatt.
        scanner.scanCallbacks.single().onScanResult(1, ScanResult(device, null, -50, 0))
        val gatt = service.gatt!!
        val measurement = BluetoothGattCharacteristic(service.heartRateMeasurementUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        val cccd = BluetoothGattDescriptor(service.descriptorUuid, 0).also { measurement.addDescriptor(it) }
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(service.heartRateServiceUuid, 0).also { it.addCharacteristic(measurement) })
        // Connecting must discover the heart-rate service and write ENABLE_NOTIFICATION_VALUE to
        // its descriptor.
        shadowOf(device).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED)
        // reader is null while connected; it is set again after a disconnect and cleared by
        // destroy.
        assertNull(service.reader)
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd.value)

        val callback = shadowOf(gatt).gattCallback
        // Flags byte first. 0 gives the 8-bit rate 72; 4 marks sensor contact supported but not
        // detected, so no hr is sent; 1 makes the rate 16-bit little-endian, 0x2C + 1·256 = 300.
        for (value in listOf(byteArrayOf(0, 72), byteArrayOf(4, 72), byteArrayOf(1, 0x2C, 1))) {
            measurement.value = value
            callback.onCharacteristicChanged(gatt, measurement)
        }
        val readings = rec.readings()
        assertEquals(listOf(72, null, 300), readings.map { if (it.containsKey("hr")) it.getInt("hr") else null })
        assertEquals("00:11:22:33:AA:BB", readings[0].getString("id"))
        assertArrayEquals(byteArrayOf(0, 72), readings[0].getByteArray("data"))
        // The reading without contact is reported but not stored.
        assertEquals(listOf(72, 300), stored(2).map { it.hr })

        shadowOf(device).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED)
        assertFalse(rec.readings().last().getBoolean("active"))
        assertNotNull(service.reader)
        // Bluetooth off must stop the scan; turning it on again must restart exactly one.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        idle(0)
        assertEquals(0, scanner.scanCallbacks.size)
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        idle(0)
        scanner.scanCallbacks.single().onScanResult(1, ScanResult(device, null, -50, 0))
        val gatt2 = service.gatt!!
        // The reconnect opens a new gatt, and the old one has been closed.
        assertNotSame(gatt, gatt2)
        assertTrue(shadowOf(gatt).isClosed)

        controller.destroy()
        assertTrue(shadowOf(gatt2).isClosed)
        assertNull(service.reader)
        assertEquals(2, rec.got.last().first)
    }
}
