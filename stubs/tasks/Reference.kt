// Stands in for a mutable reference of the library internals.
package tasks

class Reference(var value: Any?)
