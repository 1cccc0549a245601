// Stand-in for an R8-outlined string builder helper: the prefix followed by a number.
package format

object NumberText {
    @JvmStatic
    fun append(n: Int, prefix: String): String = prefix + n
}
