// Stand-in for Flutter's embedding (io.flutter.plugin.common.BinaryMessenger): byte messages on named channels.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface TaskQueue {
    }

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    /**
     * There is no TaskQueue overload or makeBackgroundTaskQueue here, unlike Flutter's messenger.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
