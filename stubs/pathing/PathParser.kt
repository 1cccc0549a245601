// Stand-in for okio's internal path parser: reads a buffer's text as a Path, optionally normalized.
package pathing

import paths.ByteSink
import paths.FilePath

object PathParser {
    @JvmField
    val SLASH: String = "/"

    /** With [normalize], "." segments and repeated slashes go and ".." removes the segment before it. */
    @JvmStatic
    fun toPath(sink: ByteSink, normalize: Boolean): FilePath {
        val text = sink.bytes.toString("UTF-8")
        if (!normalize) return FilePath(text)
        val absolute = text.startsWith(SLASH)
        val segments = ArrayList<String>()
        for (segment in text.split(SLASH)) {
            when {
                segment.isEmpty() || segment == "." -> {}
                segment != ".." -> segments.add(segment)
                segments.isNotEmpty() && segments.last() != ".." -> segments.removeAt(segments.size - 1)
                !absolute -> segments.add(segment)
            }
        }
        val path = segments.joinToString(SLASH)
        return FilePath(if (absolute) SLASH + path else path.ifEmpty { "." })
    }
}
