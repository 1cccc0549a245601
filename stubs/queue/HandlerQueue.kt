// Stand-in for Flutter's BinaryMessenger.TaskQueue: a token a channel's handler is registered with.
package queue

class HandlerQueue
