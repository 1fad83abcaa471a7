/*
 * Stand-in for the Flutter embedding (Dart is not here). Messages are routed by channel name
 * inside the JVM; see io.flutter.embedding.engine.dart.DartExecutor for the Dart side.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends binary messages to Dart and receives binary messages from Dart, by channel name. */
public interface BinaryMessenger {

  /** Sends a message to Dart on the channel, without waiting for a reply. */
  default void send(String channel, ByteBuffer message) {
    // Flutter's interface also offers makeBackgroundTaskQueue and a setMessageHandler form taking
    // a TaskQueue; this stub has neither.
    send(channel, message, null);
  }

  /** Sends a message to Dart on the channel; reply, when not null, receives Dart's answer. */
  void send(String channel, ByteBuffer message, BinaryReply reply);

  /** Sets the platform-side handler for messages Dart sends on the channel; null removes it. */
  void setMessageHandler(String channel, BinaryMessageHandler handler);

  /** Handles a message from Dart; reply must be called at most once. */
  interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
  }

  /** Receives the answer to a message; null means no answer (no handler, or not implemented). */
  interface BinaryReply {
    void reply(ByteBuffer reply);
  }

  /**
   * Token for running handlers on a background queue. The stand-in has no queues: handlers run
   * on the thread that delivers the message, whatever queue a channel was given.
   */
  interface TaskQueue {}
}
