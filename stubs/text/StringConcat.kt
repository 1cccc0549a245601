// Stand-in for an R8-outlined string builder helper: two strings joined.
package text

object StringConcat {
    @JvmStatic
    fun join(a: String, b: String): String = a + b
}
