/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Plain messages over a BinaryMessenger, encoded with a MessageCodec. */
public final class BasicMessageChannel<T> {
  private final BinaryMessenger messenger;
  private final String name;
  private final MessageCodec<T> codec;

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this(messenger, name, codec, null);
  }

  /** The task queue is accepted and ignored: the stand-in runs handlers inline. */
  public BasicMessageChannel(
      BinaryMessenger messenger,
      String name,
      MessageCodec<T> codec,
      BinaryMessenger.TaskQueue taskQueue) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /** Sends a message to Dart, without waiting for a reply. */
  public void send(T message) {
    send(message, null);
  }

  /** Sends a message to Dart; callback, when not null, receives the decoded reply (or null). */
  public void send(T message, final Reply<T> callback) {
    messenger.send(
        name,
        codec.encodeMessage(message),
        callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
  }

  /** Sets the handler for messages from Dart; null removes it. */
  public void setMessageHandler(final MessageHandler<T> handler) {
    // Flutter's channel catches a handler's RuntimeException, logs it and replies null; here it
    // passes to the messenger, which in DartExecutor logs and records it and replies null.
    messenger.setMessageHandler(
        name,
        handler == null
            ? null
            : (ByteBuffer message, BinaryMessenger.BinaryReply reply) ->
                handler.onMessage(
                    codec.decodeMessage(message), answer -> reply.reply(codec.encodeMessage(answer))));
  }

  /** Handles messages from Dart; reply is to be called at most once. */
  public interface MessageHandler<T> {
    void onMessage(T message, Reply<T> reply);
  }

  /** Receives a reply. */
  public interface Reply<T> {
    void reply(T reply);
  }
}
