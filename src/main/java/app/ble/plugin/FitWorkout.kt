/*
 * Holds one workout's id with start and stop times in milliseconds; hashCode combines all three
 * fields using the multiplier 31.
 */
package app.ble.plugin

data class FitWorkout(
    val startMillis: Long,
    val stopMillis: Long,
    val id: String
) {
    override fun hashCode(): Int =
        (id.hashCode() * 31 + startMillis.hashCode()) * 31 + stopMillis.hashCode()

    override fun toString(): String =
        "FitWorkout(id=$id, startMillis=$startMillis, stopMillis=$stopMillis)"
}
