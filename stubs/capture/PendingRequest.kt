// Stands in for CameraX's pending capture request: holds the completer until the request is fulfilled.
package capture

import futures.Completer

class PendingRequest(var completer: Completer<Any?>?)
