// Stands in for AndroidX lifecycle's Observer as CameraX adapts it
package cameraimpl

fun interface StateObserver {
    fun onChanged(value: Any?)
}
