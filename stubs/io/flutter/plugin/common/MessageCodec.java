/*
 * Stand-in for the Flutter embedding (Dart is not here).
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Turns messages into bytes and back. */
public interface MessageCodec<T> {

  /** Encodes the message; a null message may encode to null. */
  ByteBuffer encodeMessage(T message);

  /** Decodes a message read from the buffer's current position; null decodes to null. */
  T decodeMessage(ByteBuffer message);
}
