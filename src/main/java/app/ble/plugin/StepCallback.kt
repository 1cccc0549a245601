/*
 * Acts as a one-shot callback fed a Boolean check result, with the type code choosing what
 * follows. Type 0 registers a new event stream or rejects the call. Any other type either runs a
 * wrapped callback or asks for permissions first. Slots are typed Any and cast per branch, so each
 * caller must pass the kinds its type expects.
 */
package app.ble.plugin

import android.app.Activity
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import app.ble.plugin.ValueMappingCallback as PermissionCallback
import java.util.UUID
import ru.zenvonex.ble.R
import streams.ChannelStreamHandler

class StepCallback(
    private val payload: Any, // Messenger or callback
    private val target: Any, // Result or plugin
    private val activity: Activity,
    private val extra: Any, // Binding or Permissions array
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        val result = it as Boolean

        when (type) {
            0 -> { // Register Task
                val task = target as MethodChannel.Result
                val binding = extra as ActivityPluginBinding
                if (result) {
                    // A random UUID names the channel, so each successful registration gets its
                    // own EventChannel. Its handler starts with an empty BleScanner reference.
                    val id = UUID.randomUUID().toString()
                    val channel = EventChannel(payload as BinaryMessenger, id)
                    channel.setStreamHandler(
                        ChannelStreamHandler(
                            kotlin.jvm.internal.Ref.ObjectRef<BleScanner?>(),
                            binding,
                            channel
                        )
                    )
                    // The reply is the channel name. Dart must listen on exactly this name to
                    // receive the stream.
                    task.success(id)
                } else {
                    val message = activity.resources.getString(R.string.must_be_checked)
                    task.error("2", message, null)
                }
            }
            else -> { // Permission Check Wrapper
                val runnable = payload as (Any?) -> Unit
                // When the check passes, the wrapped callback runs right away with true.
                if (result) {
                    runnable.invoke(true)
                } else {
                    // When it fails, the permission outcome goes to a PermissionCallback
                    // (ValueMappingCallback) built from the wrapped callback with mode 0, not to
                    // the callback directly.
                    val delegate = PermissionCallback(runnable, 0)
                    val permissions = extra as Array<String>
                    (target as FitnessBlePlugin).requestPermissions(activity, permissions, delegate)
                }
            }
        }
    }
}
