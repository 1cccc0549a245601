/*
 * Each function sets one option on a channel the caller passes in, so a caller builds the channel
 * with create and then applies the settings it wants; the id matches HRPService.CHANNEL_ID. These
 * settings only take effect if they are applied before the channel is registered with
 * NotificationManager.
 */
package channelsetup

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager

/** The notification channel of the heart-rate service ("CHANNEL_HRP_SCAN"): quiet, lit, shown on the lock screen. */
object ChannelSetup {
    fun create(name: CharSequence) = NotificationChannel("CHANNEL_HRP_SCAN", name, NotificationManager.IMPORTANCE_LOW)

    fun applyLightSettings(channel: NotificationChannel) = channel.enableLights(true)

    fun applySoundSettings(channel: NotificationChannel) = channel.setSound(null, null)

    fun applyVibrationSettings(channel: NotificationChannel) = channel.enableVibration(false)

    fun applyBadgeSettings(channel: NotificationChannel) = channel.setShowBadge(false)

    fun applyVisibilitySettings(channel: NotificationChannel) {
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }

    fun applyBubbleSettings(channel: NotificationChannel) = channel.setAllowBubbles(false)
}
