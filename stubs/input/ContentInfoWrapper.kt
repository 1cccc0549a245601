// Stands in for AndroidX's InputContentInfoCompat: holds its implementation.
package input

class ContentInfoWrapper(val info: Any?)
