package app.notify

/** Gives a measurement flag's default value. */
interface DefaultValueSource {
    fun getDefaultValue(): Any
}
