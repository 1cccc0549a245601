// Stand-ins for Flutter's BinaryMessenger as the engine's executor offers it, its message handler, reply and task queue options.
package messaging

import queue.HandlerQueue
import java.nio.ByteBuffer

interface MessageChannel {
    fun forwardRequest(type: String?, payload: MessageHandler?, listener: HandlerQueue?)

    fun forwardRequestNoCallback(type: String?, payload: MessageHandler?)

    fun createRequest(): HandlerQueue

    fun sendBuffer(type: String?, data: ByteBuffer?, listener: InvalidRequestReason?)

    fun pushBuffer(type: String?, data: ByteBuffer?)
}

fun interface MessageHandler {
    fun onMessage(message: ByteBuffer?, reply: InvalidRequestReason)
}

fun interface InvalidRequestReason {
    fun reply(reply: ByteBuffer?)
}

class QueueOptions
