/*
 * A service with no binder to hand out: onBind returns null for every intent.
 */
package ru.zenvonex.ble

import android.app.Service
import android.content.Intent
import android.os.IBinder

class IconService : Service() {
    companion object {
        @JvmField
        val iconManager: Any = Any()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
