// Stand-in for Glide's ArrayPool (byte arrays only): lends an array of at least the asked size and takes it back.
package pool

class BufferPool {
    private val free = ArrayList<ByteArray>()

    fun get(size: Int, type: Class<*>): Any = free.firstOrNull { it.size >= size }?.also { free.remove(it) } ?: ByteArray(size)

    fun put(array: Any) {
        free.add(array as ByteArray)
    }
}
