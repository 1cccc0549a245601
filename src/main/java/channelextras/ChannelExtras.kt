package channelextras

import android.app.NotificationChannel

/** Android Q settings of the service's notification channel: it keeps the defaults. */
object ChannelExtras {
    fun applyQSettings(channel: NotificationChannel) {}
}
