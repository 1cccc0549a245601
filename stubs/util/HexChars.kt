// Stand-in for Glide's Util hex digit table.
package util

object HexChars {
    @JvmField
    val DIGITS: CharArray = "0123456789abcdef".toCharArray()
}
