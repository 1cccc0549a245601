// Stands in for CameraX's SessionConfig.BaseBuilder / Builder and CaptureConfig.Builder (their callback lists)
package cameraimpl

open class BaseConfigBuilder {
    val requestBuilder = RequestBuilder()
    val sessionCallbacks: MutableList<Any?> = ArrayList()
}

class ConfigBuilder : BaseConfigBuilder()

class RequestBuilder {
    val cameraCallbacks: MutableList<Any?> = ArrayList()
}
