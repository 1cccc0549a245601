/*
 * Handles the confirm button of the icon-change dialog. It answers Dart with true first, then
 * shows a notification for the chosen icon's component, then starts IconChangeActivity with the
 * new name and closes the current activity and its task.
 */
package app.ble.plugin

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import app.notify.NotificationHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import ru.zenvonex.ble.IconChangeActivity
import ru.zenvonex.ble.IconService

class IconChangeClickListener(
    private val result: MethodChannel.Result,
    private val activity: Activity,
    private val call: MethodCall
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
        // The reply is sent before any later step, so Dart receives true even if a step below
        // throws.
        result.success(true)
        val name = call.argument<String>("name")
        val intent = Intent()
        intent.putExtra("EXTRA_NEW_ICON_NAME", name)
        intent.setClass(activity, IconChangeActivity::class.java)
        intent.flags = 411058192
        Log.d("ICON", "Start $intent")
        val componentName = NotificationHelper.getComponentNames(activity, name)
        val context = activity.applicationContext
        NotificationHelper.showNotification(
            context,
            componentName!![0]!!
        )
        activity.startActivity(intent)
        // finishAffinity finishes this activity and those below it with the same affinity, and
        // finishAndRemoveTask also drops the task from recents.
        activity.finishAffinity()
        activity.finishAndRemoveTask()
    }
}
