// Stand-in for AndroidX NotificationCompat.Builder: collects the fields and builds a platform Notification.
package notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

class NotificationBuilder(private val context: Context, var channelId: String?) {
    val notification = Notification()
    var category: String? = null
    var priority = 0
    var visibility = 0
    var showWhen = true
    var localOnly = false
    var color = 0
    var colorized = false
    var colorizedSet = false
    var contentTitle: CharSequence? = null
    var contentIntent: PendingIntent? = null
    var foregroundBehavior = 0

    fun setFlag(mask: Int, value: Boolean) {
        notification.flags = if (value) notification.flags or mask else notification.flags and mask.inv()
    }

    fun setDefaults(defaults: Int) {
        notification.defaults = defaults
    }

    @Suppress("DEPRECATION")
    fun build(): Notification {
        // Every builder call here runs with no API level check. NotificationCompat.Builder skips
        // platform calls that the running Android version lacks, whereas here the channel
        // constructor needs API 26 and setForegroundServiceBehavior needs API 31.
        val builder = Notification.Builder(context, channelId).setSmallIcon(notification.icon)
            .setWhen(notification.`when`).setShowWhen(showWhen).setDefaults(notification.defaults)
            .setCategory(category).setPriority(priority).setVisibility(visibility).setLocalOnly(localOnly)
            .setColor(color).setContentTitle(contentTitle).setContentIntent(contentIntent)
            .setForegroundServiceBehavior(foregroundBehavior)
        if (colorizedSet) builder.setColorized(colorized)
        return builder.build().also { it.flags = it.flags or notification.flags }
    }

    companion object {
        fun limitLength(text: CharSequence?): CharSequence? =
            if (text != null && text.length > 5120) text.subSequence(0, 5120) else text
    }
}
