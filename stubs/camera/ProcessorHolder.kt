// Stands in for CameraX's capture pipeline holder: its state keeps the current capture request.
package camera

class ProcessorHolder(val state: Any?)
