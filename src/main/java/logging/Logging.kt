package logging

import java.util.logging.Logger

/** Loggers named by a provider function. */
object Logging {
    fun logger(name: () -> Any): Logger = Logger.getLogger(name().toString())
}
