// Stands in for CameraX's Threads (isMainThread) under its renamed name
package threads

typealias ThreadUtil = MainThread
