// Stand-in for the Flutter engine's DartExecutor. No Dart VM runs in this build: the executor is
// the message hub between the app's Java side (this BinaryMessenger) and the Dart side
// (getDartSide(), which a test or tool drives in place of the Dart program). A message sent on one
// side reaches the handler set for that channel on the other side; with no handler the reply is
// null, as the engine answers for a channel nobody listens on.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private boolean isExecutingDart;
    private final BinaryMessenger dartSide = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(platformHandlers, channel, message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            register(dartHandlers, channel, handler);
        }
    };

    /** Marks the Dart side as started; here nothing else runs. */
    public void executeDartEntrypoint(String entrypoint) {
        isExecutingDart = true;
    }

    public boolean isExecutingDart() {
        return isExecutingDart;
    }

    /** The Dart end of the channels, for the code that plays the Dart program. */
    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(dartHandlers, channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        register(platformHandlers, channel, handler);
    }

    private static synchronized void register(Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static void deliver(Map<String, BinaryMessageHandler> handlers, String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (DartExecutor.class) {
            handler = handlers.get(channel);
        }
        // A second reply is passed on; Flutter's messenger throws IllegalStateException for it.
        final BinaryReply reply = callback != null ? callback : new BinaryReply() {
            @Override
            public void reply(ByteBuffer ignored) {
            }
        };
        if (handler == null) {
            reply.reply(null);
            return;
        }
        if (message != null) {
            message.rewind();
        }
        // The handler runs at once on the sender's thread, unlike Flutter, which delivers later
        // through the engine.
        handler.onMessage(message, reply);
    }
}
