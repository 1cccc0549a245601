// Stands in for Guava's ImmutableList and its Builder under their renamed names (ReadOnlyList, ListBuilder, ListFactory)
package collect

import com.google.common.collect.ImmutableList

typealias ReadOnlyList<T> = ImmutableList<T>
typealias ListBuilder<T> = ImmutableList.Builder<T>

object ListFactory {
    @JvmStatic
    fun <T : Any> builder(): ListBuilder<T> = ImmutableList.builder()
}
