// Stand-in for Flutter's BinaryMessenger (the engine is not rebuilt): the named byte channels
// between the app's Java code and the Dart side. Here both ends live in this process
// (io.flutter.embedding.engine.dart.DartExecutor).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
