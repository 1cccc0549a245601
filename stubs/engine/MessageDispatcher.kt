// Stand-in for Flutter's DartMessenger: a handler per channel, to which sent bytes are handed.
package engine

import messaging.InvalidRequestReason
import messaging.MessageHandler
import messaging.QueueOptions
import queue.HandlerQueue
import java.nio.ByteBuffer

class MessageDispatcher {
    private val handlers = HashMap<String?, MessageHandler>()

    /**
     * The queue is ignored; DartMessenger runs the handler on that task queue.
     */
    fun forwardRequest(channel: String?, handler: MessageHandler?, queue: HandlerQueue?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun createQueue(options: QueueOptions) = HandlerQueue()

    fun sendBuffer(channel: String?, data: ByteBuffer?, reply: InvalidRequestReason?) {
        val answer = reply ?: InvalidRequestReason {}
        handlers[channel]?.onMessage(data, answer) ?: answer.reply(null)
    }
}
