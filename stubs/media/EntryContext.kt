// Stands in for a library's map-entry processing context
package media

class EntryContext(val name: String)
