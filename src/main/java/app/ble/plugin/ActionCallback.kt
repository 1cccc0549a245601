/*
 * Runs one of four follow-up actions once an asynchronous step delivers its value, choosing the
 * action by the type code. The constructor slots are typed Any and cast inside each branch, so a
 * caller must pass owner, context and result of the kinds that branch expects, or the cast throws
 * ClassCastException. Types 0 to 2 run on an Activity and answer a Flutter MethodChannel.Result
 * through FitnessBlePlugin. Any other type runs inside HRPService: it saves the chosen Bluetooth
 * device and opens a GATT connection to it.
 */
package app.ble.plugin

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.os.Parcel
import android.util.Base64
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.internal.Preconditions
import io.flutter.plugin.common.MethodChannel
import ru.zenvonex.ble.HRPService
import ru.zenvonex.ble.R

class ActionCallback(
    private val owner: Any,
    private val context: ContextWrapper,
    private val result: Any,
    private val type: Int
) : (Any?) -> Unit {

    /**
     * Sign-in constructor: it fixes type to 1 and stores the plugin as owner and the activity as
     * context, swapping the order of the first two arguments.
     */
    constructor(activity: Activity, plugin: FitnessBlePlugin, result: MethodChannel.Result) : this(plugin, activity, result, 1) // For Signin

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val activity = context as Activity
                (owner as FitnessBlePlugin).requestIgnoreBatteryOptimizations(activity)
                (result as MethodChannel.Result).success(value as Boolean)
            }
            1 -> { // Sign In
                value as Boolean
                val activity = context as Activity
                val account = GoogleSignIn.getLastSignedInAccount(activity)
                val result = result as MethodChannel.Result
                val plugin = owner as FitnessBlePlugin

                // With no cached account, the caller's result is added to pendingSignIns before
                // the sign-in screen starts, so it is already queued when onActivityResult runs.
                if (account == null) {
                    val signInOptions = plugin.lazySignInOptions.value
                    // Throws NullPointerException when lazySignInOptions yields null, before
                    // anything is queued or launched.
                    Preconditions.checkNotNull(signInOptions)
                    val signInClient = GoogleSignIn.getClient(activity, signInOptions)
                    plugin.pendingSignIns.add(result)
                    activity.startActivityForResult(signInClient.signInIntent, plugin.permissionRequestCode)
                } else {
                    // With a cached account, sign-in goes straight to the plugin and no UI is
                    // shown.
                    plugin.signIn(activity, result)
                }
            }
            2 -> { // Register Task
                val enabled = value as Boolean
                val activity = context as Activity
                val result = result as MethodChannel.Result
                if (enabled) {
                    val plugin = owner as FitnessBlePlugin
                    plugin.requestIgnoreBatteryOptimizations(activity)
                    // The isRunning check keeps a repeated call from sending a second
                    // ACTION_REGISTER to a service that is already running. The reply below is
                    // true either way.
                    if (!HRPService.isRunning) {
                        val intent = Intent(activity, HRPService::class.java)
                        intent.action = "ru.zenvonex.ble.ACTION_REGISTER"
                        intent.putExtra("EXTRA_STATUS_RECEIVER", plugin.statusReceiver)
                        // From Android O (API 26), a service started from the background must go
                        // through startForegroundService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.startForegroundService(intent)
                        else activity.startService(intent)
                    }
                    result.success(true)
                } else {
                    // Error code "2" with a localized message, the same code StepCallback returns
                    // when its check fails.
                    val message = context.getResources().getString(R.string.must_be_checked)
                    result.error("2", message, null)
                }
            }
            else -> { // Gatt Service Connection Action
                // In this branch the context slot holds the service, the result slot holds the
                // GATT callback, and owner holds the device first chosen.
                val service = context as HRPService
                val connection = result as HrpGattCallback
                val device = value as BluetoothDevice

                // Only the device whose address matches owner's is acted on; any other delivered
                // device is ignored.
                if (device.address == (owner as BluetoothDevice).address) { // owner holds the original device
                    try {
                        // The device is flattened to Parcel bytes and stored Base64-encoded under
                        // the "device" preference key.
                        val parcel = Parcel.obtain()
                        device.writeToParcel(parcel, 0)
                        val bytes = parcel.marshall()
                        parcel.recycle()
                        val ed = service.preferences.edit()
                        ed.putString("device", Base64.encodeToString(bytes, Base64.DEFAULT))
                        ed.apply()
                        // The previous connection is disconnected and closed before the field is
                        // replaced, so the service holds one GATT at a time.
                        if (service.gatt != null) service.gatt?.disconnect()
                        if (service.gatt != null) service.gatt?.close()
                        // With autoConnect true, Android connects whenever the device becomes
                        // reachable instead of failing at once.
                        service.gatt = device.connectGatt(service, true, connection)
                    } catch (e: SecurityException) {
                        service.getLogger().severe("unable to bte read $e")
                    }
                }
            }
        }
    }
}
