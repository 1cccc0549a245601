package app.ble.plugin

/** Names a plugin class's logger; kind 0, the only one, is FitnessBlePlugin. */
class LoggerNameProvider(private val kind: Int) : () -> Any {
    override fun invoke(): Any = FitnessBlePlugin::class.java.name
}
