// Stands in for Guava's ImmutableList and its Builder under their renamed names (FrozenList, FrozenListBuilder)
package collect

typealias FrozenList = ReadOnlyList<Any>
typealias FrozenListBuilder = ListBuilder<Any>
