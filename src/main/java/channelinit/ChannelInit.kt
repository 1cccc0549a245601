package channelinit

/** Runs before the notification channel is built; there is nothing to prepare. */
object ChannelInit {
    fun prepare() {}
}
