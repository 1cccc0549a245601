// Stand-in for okio's Buffer and Path: UTF-8 bytes to parse, and the parsed path.
package paths

import java.io.ByteArrayOutputStream

class ByteSink {
    val bytes = ByteArrayOutputStream()

    fun writeText(s: String): ByteSink {
        bytes.write(s.toByteArray(Charsets.UTF_8))
        return this
    }
}

class FilePath(private val text: String) {
    override fun toString(): String = text

    companion object {
        @JvmField
        val SEPARATOR: String = java.io.File.separator
    }
}
