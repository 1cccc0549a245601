package ru.zenvonex.ble

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import app.dispatch.DispatchRunnable
import app.notify.NotificationHelper

/** Switches the launcher alias to EXTRA_NEW_ICON_NAME's icon, relaunches it after 2 s and closes its own task. */
class IconChangeActivity : Activity() {
    companion object {
        @JvmField
        val instanceMarker: Any = Any()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val names = NotificationHelper.getComponentNames(this, intent.getStringExtra("EXTRA_NEW_ICON_NAME"))
        NotificationHelper.runSequence(NotificationHelper(0), applicationContext, names, null, true)
        Handler(mainLooper).post(DispatchRunnable(this, 27))
    }
}
