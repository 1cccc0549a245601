package app.notify

import capture.CaptureResultInfo

/** A capture result with no metadata, for images that carry none (kind 13). */
class NoOpCaptureResult(val kind: Int) : CaptureResultInfo
