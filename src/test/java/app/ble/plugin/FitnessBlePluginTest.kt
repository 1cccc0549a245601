/*
 * Robolectric tests that drive the plugin's method channel through DartSide against a real
 * MainActivity engine, the way Dart would call it. Each test opens the activity with the
 * permissions in perms granted, then calls methods, answers the permission screen through answer,
 * and reads started services, activities and event-channel streams. Service intents are found with
 * nextHrp, and idle runs queued main-looper work before results are checked. HRPService.running
 * and the default time zone are shared across tests and are reset after each one.
 */
package app.ble.plugin

import android.Manifest.permission.*
import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.ResultReceiver
import android.provider.Settings
import android.util.Base64
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import example.DartSide
import io.flutter.plugin.common.FlutterException
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.zenvonex.app.MainActivity
import ru.zenvonex.ble.HRPService
import java.util.TimeZone
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class FitnessBlePluginTest {
    private val methods = "ru.zenvonex.ble.methods"
    /**
     * The exact permissions, in order, that the plugin requests; answer compares each request
     * against this array.
     */
    private val perms = arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, BLUETOOTH, BLUETOOTH_ADMIN, BODY_SENSORS,
        BLUETOOTH_ADVERTISE, BLUETOOTH_SCAN, BLUETOOTH_CONNECT)
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide

    private fun open(granted: Boolean = true) {
        app.grantPermissions(*perms)
        // Only BODY_SENSORS is denied, and the other seven stay granted.
        if (!granted) app.denyPermissions(BODY_SENSORS)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine!!)
    }

    private fun call(method: String, args: Any? = null) = dart.call(methods, method, args).get()

    /**
     * Walks the started intents, or the stopped ones when next asks for them, until one targets
     * HRPService. generateSequence ends at the first null, so the result is null when no such
     * intent exists.
     */
    private fun nextHrp(next: () -> Intent? = { app.nextStartedService }) = generateSequence(next).find { it.component!!.className == HRPService::class.java.name }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Sends the user's answer to the pending permission request back as the permission screen's result, as Android does. */
    private fun answer(granted: Boolean) {
        // The request is posted, so the looper must run before the request can be seen.
        idle()
        assertArrayEquals(perms, shadowOf(activity as Activity).lastRequestedPermission.requestedPermissions)
        val request = shadowOf(activity as Activity).nextStartedActivityForResult
        assertEquals(1025, request.requestCode)
        // Per permission, 0 means granted and -1 means denied, applied to all alike.
        val grants = IntArray(perms.size) { if (granted) 0 else -1 }
        shadowOf(activity as Activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants))
    }

    private fun assertError(code: String, reply: Any?) = assertEquals(code, (reply as FlutterException).code)

    @After
    fun reset() {
        // This static flag would otherwise leak a running service into the next test.
        HRPService.running = false
        TimeZone.setDefault(null)
    }

    @Test
    fun fixedAnswers() {
        open()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"))
        for (m in listOf("hasSamsungHealth", "hasSamsungHealthPermissions", "askSamsungHealthPermissions")) assertEquals(false, call(m))
        assertEquals(true, call("hasBLE"))
        assertEquals(true, call("askTrackingPermissions"))
        assertEquals("Europe/Moscow", call("systemTimezone"))
        // Method names the plugin does not know are answered as not implemented.
        assertEquals(DartSide.NotImplemented, call("unknownMethod"))

        // Once the activity is detached, a call fails with code "1".
        activity.flutterEngine!!.detachFromActivity()
        val error = call("hasBLE") as FlutterException
        assertEquals("1", error.code)
        assertEquals("No activity defined", error.message)
    }

    @Test
    fun acquireLockHoldsTheLockAcrossEngines() {
        open()
        val other = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!)
        assertEquals(true, call("acquireLock"))
        val second = other.call(methods, "acquireLock")
        // The first engine holds the lock, so the second call is still unanswered after 500 ms.
        second.get(500)
        assertFalse(second.received)
    }

    @Test
    fun hasBlePermissionsChecksEveryPermission() {
        open()
        assertEquals(true, call("hasBlePermissions"))
        // A single denied permission out of the set is enough to report false.
        app.denyPermissions(BLUETOOTH_SCAN)
        assertEquals(false, call("hasBlePermissions"))
    }

    @Test
    fun askBlePermissionsRequestsThenAsksForBatteryExemption() {
        open()
        val reply = dart.call(methods, "askBlePermissions")
        answer(true)
        assertEquals(true, reply.get())
        val prompt = shadowOf(activity as Activity).nextStartedActivity
        // After a granted request, the app is sent to the battery-optimization exemption screen
        // for its own package.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.action)
        assertEquals("package:ru.zenvonex.app", prompt.dataString)
        // The request's listener removed itself: a later answer is nobody's.
        assertFalse(activity.flutterEngine!!.onRequestPermissionsResult(1025, perms, IntArray(perms.size)))

        app.denyPermissions(BODY_SENSORS)
        val refused = dart.call(methods, "askBlePermissions")
        answer(false)
        // A refused answer resolves the call with false rather than an error.
        assertEquals(false, refused.get())
    }

    @Test
    fun scanDevicesStreamsFoundHeartRateDevices() {
        open()
        val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        val id = call("scanDevices") as String
        // The reply is a UUID string that also names the event channel for results; fromString
        // throws if it is not one.
        UUID.fromString(id)
        val events = dart.listen(id)
        idle()
        // Listening starts exactly one LE scan.
        val callback = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        // One result with RSSI -40 is expected to give exactly one event.
        callback.onScanResult(1, ScanResult(device, null, -40, 0))
        idle()
        val found = events.single() as Map<*, *>
        assertEquals("00:11:22:33:44:55", found["id"])
        assertEquals(true, found["active"])
        val parcel = Parcel.obtain().apply { device.writeToParcel(this, 0) }
        // The data field carries the device written to a Parcel, byte for byte.
        assertArrayEquals(parcel.marshall(), found["data"] as ByteArray)
        dart.cancel(id)
        // Cancelling the stream stops the scan.
        assertTrue(shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty())
    }

    @Test
    fun scanDevicesAndStartAreRefusedWithoutPermissions() {
        open(granted = false)
        for (m in listOf("scanDevices", "start")) {
            val reply = dart.call(methods, m)
            answer(false)
            val error = reply.get() as FlutterException
            // Both methods fail with code "2" and the must_be_checked string.
            assertEquals("2", error.code)
            assertEquals(activity.getString(ru.zenvonex.ble.R.string.must_be_checked), error.message)
        }
        // The refused start left no HRPService intent behind.
        assertNull(nextHrp())
    }

    @Test
    fun selectStoresTheDevice() {
        open()
        val data = byteArrayOf(1, 2, 3, 4)
        assertNull(call("select", mapOf("data" to data)))
        val prefs = activity.getSharedPreferences("HRPService", Context.MODE_PRIVATE)
        // The bytes are stored as Base64 with DEFAULT flags under "device" in the HRPService
        // preferences.
        assertEquals(Base64.encodeToString(data, Base64.DEFAULT), prefs.getString("device", null))
    }

    @Test
    fun startAndStopTheServiceThatReportsToTheEventChannels() {
        open()
        val running = dart.listen("ru.zenvonex.ble.service.running")
        val data = dart.listen("ru.zenvonex.ble.service.data")
        assertEquals(true, call("start"))
        val started = nextHrp()!!
        assertEquals("ru.zenvonex.ble.ACTION_REGISTER", started.action)
        // Status flows back through this receiver, so the test sends codes on it in the service's
        // place.
        val receiver = started.getParcelableExtra("EXTRA_STATUS_RECEIVER", ResultReceiver::class.java)!!
        val flags = { activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON }

        receiver.send(1, null)
        receiver.send(3, Bundle().apply { putInt("hr", 70) })
        idle()
        // The running stream starts with false on listen and holds true after codes 1 and 3. Code
        // 3's bundle arrives on the data stream as the map hr=70, and the screen is kept on.
        assertEquals(listOf(false, true), running)
        assertEquals(FLAG_KEEP_SCREEN_ON, flags())
        assertEquals(listOf(mapOf("hr" to 70)), data)
        // A new listener on the data stream is handed the last value straight away.
        assertEquals(listOf(mapOf("hr" to 70)), dart.listen("ru.zenvonex.ble.service.data"))

        HRPService.running = true
        assertEquals(true, call("start"))
        // With the service already marked running, start answers true without starting it again.
        assertNull(nextHrp())
        val again = dart.listen("ru.zenvonex.ble.service.running")
        assertNull(call("stop"))
        assertNotNull(nextHrp { app.nextStoppedService })
        receiver.send(2, null)
        idle()
        // The new running listener begins at true. Code 2 then ends it with false and clears
        // keep-screen-on.
        assertEquals(listOf(true, false), again)
        assertEquals(0, flags())
    }

    @Test
    fun openAppSystemConfigShowsTheAppDetails() {
        open()
        assertNull(call("openAppSystemConfig"))
        val intent = shadowOf(activity as Activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // The settings screen targets this app's package URI.
        assertEquals(Uri.fromParts("package", "ru.zenvonex.app", null), intent.data)
    }

    @Test
    fun lifecycleRegistersWithARunningServiceAndEndsTheStreams() {
        // Set before the activity opens, so attaching finds the service already running.
        HRPService.running = true
        open()
        val manager = activity.getSystemService(NotificationManager::class.java)!!
        // Attaching creates the scan notification channel and registers with the service.
        assertNotNull(manager.getNotificationChannel("CHANNEL_HRP_SCAN"))
        val register = nextHrp()!!
        assertEquals("ru.zenvonex.ble.ACTION_REGISTER", register.action)
        val receiver = register.getParcelableExtra("EXTRA_STATUS_RECEIVER", ResultReceiver::class.java)
        // The plugin claims request code 111 even with a cancelled result.
        assertTrue(activity.flutterEngine!!.onActivityResult(111, Activity.RESULT_CANCELED, Intent()))
        val running = dart.listen("ru.zenvonex.ble.service.running")

        activity.flutterEngine!!.destroy()
        val unregister = nextHrp()!!
        assertEquals("ru.zenvonex.ble.ACTION_UNREGISTER", unregister.action)
        // Unregistering hands back the same receiver that registered.
        assertSame(receiver, unregister.getParcelableExtra("EXTRA_STATUS_RECEIVER", ResultReceiver::class.java))
        // Destroying the engine closes the running stream after its current true.
        assertEquals(listOf(true, "end"), running)
    }
}
