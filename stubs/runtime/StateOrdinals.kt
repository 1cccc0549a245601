// Stands in for R8's $enumboxing$ordinal helper (1-based state ints, 0 = null)
package runtime

object StateOrdinals {
    @JvmStatic
    fun ordinalOf(state: Int): Int {
        if (state == 0) throw NullPointerException("state is null")
        return state - 1
    }
}
