package app.notify

/** All measurement flags; reading it loads the flag classes. */
object FlagRegistry {
    val flags: List<*> = listOf<Any>()
}
