// Stands in for AndroidX collection's ArrayMap
package common

class CompactMap(capacity: Int) : LinkedHashMap<String, Any?>(capacity)
