// Stand-in for Flutter's embedding (io.flutter.embedding.engine.dart.DartExecutor): the engine's messenger. Platform
// handlers get what Dart sends through dispatchMessage; what the platform sends goes to the Dart-side handlers.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    private static ByteBuffer received(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer copy = ByteBuffer.allocateDirect(message.position());
        message.flip();
        copy.put(message);
        copy.flip();
        return copy;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            handler.onMessage(received(message), reply -> {
                if (callback != null) callback.reply(received(reply));
            });
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** What Dart sends: handed to the platform handler of the channel; with none the reply is empty. */
    public void dispatchMessage(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            callback.reply(null);
            return;
        }
        handler.onMessage(received(message), reply -> callback.reply(received(reply)));
    }

    /** The Dart side's handler of what the platform sends on a channel. */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }
}
