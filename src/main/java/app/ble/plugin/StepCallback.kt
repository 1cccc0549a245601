package app.ble.plugin

import android.app.Activity
import java.util.UUID
import ru.zenvonex.ble.R
import streams.ChannelStreamHandler

/**
 * type 0 registers a new event channel. Other types gate a callback behind a permission check.
 */
class StepCallback(
    private val payload: Any, // Messenger or callback
    private val target: Any, // Result or plugin
    private val activity: Activity,
    private val extra: Any, // Binding or Permissions array
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        // Both branches require a Boolean and throw ClassCastException otherwise.
        val result = it as Boolean

        when (type) {
            0 -> { // Register Task
                val task = target as V8.i_2
                val binding = extra as T8.b_2
                if (result) {
                    // A random UUID names the channel and is returned, so the caller can listen on
                    // that same channel.
                    val id = UUID.randomUUID().toString()
                    val channel = W8.j_2(payload as W8.f_2, id)
                    channel.a(
                        ChannelStreamHandler(
                            kotlin.jvm.internal.s_2(),
                            binding,
                            channel
                        )
                    )
                    task.success(id)
                } else {
                    val message = activity.resources.getString(R.string.must_be_checked)
                    task.b("2", message, null)
                }
            }
            else -> { // Permission Check Wrapper
                val runnable = payload as (Any?) -> Unit
                if (result) {
                    runnable.invoke(true)
                } else {
                    // When not granted, permissions are requested and PermissionCallback wraps the
                    // original callback with type 0.
                    val delegate = PermissionCallback(runnable, 0)
                    val permissions = extra as Array<String>
                    (target as FitnessBlePlugin).requestPermissions(activity, permissions, delegate)
                }
            }
        }
    }
}
