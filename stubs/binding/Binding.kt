// Stands in for CameraX's LiveDataObservable (its live value) and audio-source callback holder
package binding

open class Binding(val value: Any?)
