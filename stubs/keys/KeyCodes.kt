// Stands in for Flutter's KeyboardMap.KeyPair
package keys

class KeyCodes(@JvmField val logical: Long, @JvmField val physical: Long)
