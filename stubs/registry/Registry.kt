// Stands in for a registry of pipeline nodes of the library internals.
package registry

class Registry(val entries: Any?)
