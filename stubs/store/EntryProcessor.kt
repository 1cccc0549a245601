// Stands in for a library's map-entry processor
package store

import media.EntryContext

fun interface EntryProcessor {
    fun process(context: EntryContext?, entry: Map.Entry<*, *>?)
}
