// Stands in for an insertion-ordered map of the library internals (a java.util.AbstractMap).
package collections

class OrderedMap<K, V> : LinkedHashMap<K, V>()
