// Stands in for CameraX's Observable.Observer
package cameraimpl

interface StateListener {
    fun onNewData(value: Any?)

    fun onError(t: Throwable)
}
